package uk.co.braratra.android.library.stream;

/**
 * Marker for what to do with a cache track: reuse one or insert one.
 */
public interface SDIMediaServer$CacheTrackAction {}
