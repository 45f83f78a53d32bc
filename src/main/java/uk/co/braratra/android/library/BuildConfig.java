package uk.co.braratra.android.library;

public final class BuildConfig {
}
