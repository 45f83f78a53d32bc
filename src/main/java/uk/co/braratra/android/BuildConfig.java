package uk.co.braratra.android;

public final class BuildConfig {
}
