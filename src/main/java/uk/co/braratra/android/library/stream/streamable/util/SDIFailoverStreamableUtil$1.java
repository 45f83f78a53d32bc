package uk.co.braratra.android.library.stream.streamable.util;

import android.content.Context;

import java.io.File;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadStreamTrackJob;

/**
 * Stream-track config that reads every value from the wrapper's current cache track at call time.
 * After a failover swaps the wrapper's track, later calls report the new track's id, format and
 * bitrate.
 */
final class SDIFailoverStreamableUtil$1 extends SDIDownloadStreamTrackJob.ApplicationStreamTrackConfig {
    private static final long serialVersionUID = 2333902643477494512L;
    final boolean cacheToDisk;
    final FailoverCacheTrackWrapper cacheTrackWrapper;
    final Context context;

    SDIFailoverStreamableUtil$1(FailoverCacheTrackWrapper failoverCacheTrackWrapper, boolean cacheToDisk, Context context) {
        this.cacheTrackWrapper = failoverCacheTrackWrapper;
        this.cacheToDisk = cacheToDisk;
        this.context = context;
    }

    @Override
    public long getTrackId() {
        // The current track can change between calls, so it is read again here rather than cached
        // in a field.
        SDIDbeCacheTrack cacheTrack = this.cacheTrackWrapper.getCurrentCacheTrack();
        SDITrack track = cacheTrack.getDerivedTrack();
        if (track != null) {
            return track.getId();
        }
        // A cache track without a derived track cannot supply a track id, so this is a hard
        // failure rather than a default value.
        throw new IllegalStateException("current cache track has no derived track: " + cacheTrack);
    }

    @Override
    public long getShopId() {
        SDIDbeCacheTrack cacheTrack = this.cacheTrackWrapper.getCurrentCacheTrack();
        SDITrack track = cacheTrack.getDerivedTrack();
        if (track != null) {
            return track.getShopId();
        }
        // Same rule as getTrackId: no derived track means no shop id.
        throw new IllegalStateException("current cache track has no derived track: " + cacheTrack);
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
        // Returns null only when the track is not yet on disk and caching to disk was not
        // requested. A track already saved to disk always gets its file, whatever cacheToDisk
        // says.
        if (!this.cacheTrackWrapper.getCurrentCacheTrack().isSavedToDisk()) {
            if (!this.cacheToDisk) {
                return null;
            }
        }
        return this.cacheTrackWrapper.getCurrentCacheTrack().getFile(this.context);
    }
}
