package uk.co.braratra.android.library.stream.streamable.util;

/**
 * Supplies the cache trackable. CacheTrackStreamListener throws if it is not set first.
 */
interface FailoverCacheTrackableStreamListener {
    void setCacheTrackable(SDIFailoverStreamableUtil.FailoverCacheTrackable failoverCacheTrackable);
}
