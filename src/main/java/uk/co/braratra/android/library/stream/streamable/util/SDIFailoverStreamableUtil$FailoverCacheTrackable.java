package uk.co.braratra.android.library.stream.streamable.util;

import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;

/**
 * Exposes the cache track a streamable is currently using. That track can differ from the one it
 * was created with.
 */
interface FailoverCacheTrackable {
    SDIDbeCacheTrack getCacheTrack();
}
