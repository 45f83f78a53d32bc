package uk.co.braratra.playback;

public final class BuildConfig {
}
