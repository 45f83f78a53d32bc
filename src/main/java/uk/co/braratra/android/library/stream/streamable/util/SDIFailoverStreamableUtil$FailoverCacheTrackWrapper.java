package uk.co.braratra.android.library.stream.streamable.util;

import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;

/**
 * Holds the cache track currently in use for one stream. The current track never becomes null,
 * while the track given at construction stays fixed.
 */
class FailoverCacheTrackWrapper {
    private SDIDbeCacheTrack currentCacheTrack;
    private final SDIDbeCacheTrack originalCacheTrack;

    private FailoverCacheTrackWrapper(SDIDbeCacheTrack cacheTrack) {
        // A null cache track is rejected at once, so every getter on the current track can assume
        // a value.
        if (cacheTrack == null) {
            throw new IllegalArgumentException();
        }
        this.originalCacheTrack = cacheTrack;
        this.currentCacheTrack = cacheTrack;
    }

    final SDIDbeCacheTrack getCurrentCacheTrack() {
        return this.currentCacheTrack;
    }

    final void setCurrentCacheTrack(SDIDbeCacheTrack currentCacheTrack) {
        // Swapping in null is refused, which keeps the non-null invariant that the config classes
        // rely on.
        if (currentCacheTrack == null) {
            throw new IllegalArgumentException();
        }
        this.currentCacheTrack = currentCacheTrack;
    }
}
