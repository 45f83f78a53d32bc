package uk.co.braratra.commons;

public final class BuildConfig {

}
