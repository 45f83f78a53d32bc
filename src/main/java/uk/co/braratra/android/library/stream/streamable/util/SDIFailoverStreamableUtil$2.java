package uk.co.braratra.android.library.stream.streamable.util;

import android.content.Context;

import java.io.File;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadPreviewTrackJob;

/**
 * Preview-track config backed by the wrapper's current cache track, read fresh on every call.
 */
final class SDIFailoverStreamableUtil$2 extends SDIDownloadPreviewTrackJob.ApplicationPreviewTrackConfig {
    private static final long serialVersionUID = 8075051953003818445L;
    final boolean cacheToDisk;
    final FailoverCacheTrackWrapper cacheTrackWrapper;
    final Context context;

    SDIFailoverStreamableUtil$2(FailoverCacheTrackWrapper failoverCacheTrackWrapper, boolean cacheToDisk, Context context) {
        this.cacheTrackWrapper = failoverCacheTrackWrapper;
        this.cacheToDisk = cacheToDisk;
        this.context = context;
    }

    @Override
    public long getTrackId() {
        // The cache track stores its id as a string. Long.parseLong throws NumberFormatException
        // if it is null or not a decimal number.
        return Long.parseLong(this.cacheTrackWrapper.getCurrentCacheTrack().getTrackId());
    }

    @Override
    public SDIFormat getFormat() {
        return this.cacheTrackWrapper.getCurrentCacheTrack().getFormat();
    }

    @Override
    public int getBitrate() {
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
