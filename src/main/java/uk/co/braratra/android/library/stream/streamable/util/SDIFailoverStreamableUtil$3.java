package uk.co.braratra.android.library.stream.streamable.util;

import android.content.Context;

import java.io.File;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadCatalogTrackJob;

/**
 * Catalog-track config backed by the wrapper's current cache track, read fresh on every call.
 */
final class SDIFailoverStreamableUtil$3 extends SDIDownloadCatalogTrackJob.ApplicationCatalogTrackConfig {
    private static final long serialVersionUID = 8075051953003818445L;
    final boolean cacheToDisk;
    final FailoverCacheTrackWrapper cacheTrackWrapper;
    final Context context;

    SDIFailoverStreamableUtil$3(FailoverCacheTrackWrapper failoverCacheTrackWrapper, boolean cacheToDisk, Context context) {
        this.cacheTrackWrapper = failoverCacheTrackWrapper;
        this.cacheToDisk = cacheToDisk;
        this.context = context;
    }

    @Override
    public long getTrackId() {
        // Long.parseLong throws NumberFormatException for a null or non-numeric stored track id.
        return Long.parseLong(this.cacheTrackWrapper.getCurrentCacheTrack().getTrackId());
    }

    @Override
    public SDIFormat getFormat() {
        return this.cacheTrackWrapper.getCurrentCacheTrack().getFormat();
    }

    @Override
    public int getRetryCount() {
        return this.cacheTrackWrapper.getCurrentCacheTrack().getBitrate();
    }

    @Override
    public File getOutputFile() {
        // Returns null only when the track is not on disk and cacheToDisk is false. Otherwise it
        // returns the current track's file.
        if (!this.cacheTrackWrapper.getCurrentCacheTrack().isSavedToDisk()) {
            if (!this.cacheToDisk) {
                return null;
            }
        }
        return this.cacheTrackWrapper.getCurrentCacheTrack().getFile(this.context);
    }
}
