package uk.co.braratra.android.library.stream.streamable.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadPreviewTrackJob;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamable.SDIDownloadPreviewTrackStreamable;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;

/**
 * Preview-track streamable whose stream() runs through
 * SDIFailoverStreamableUtil.streamWithFailover, sharing the cache track wrapper with its config.
 */
class FailoverCacheTrackDownloadPreviewTrackStreamable extends SDIDownloadPreviewTrackStreamable implements SDIStreamService.CacheTrackDownloadPreviewTrackStreamable, FailoverCacheTrackable {
    private final FailoverCacheTrackWrapper cacheTrackWrapper;
    private final SQLiteDatabase database;
    private final FailoverStreamableHelperConfig helperConfig;

    private FailoverCacheTrackDownloadPreviewTrackStreamable(FailoverCacheTrackWrapper cacheTrackWrapper, Context context, SDIDownloadPreviewTrackJob.PreviewTrackConfig previewTrackConfig, SDIStreamUtil.HttpGetRequestContents contents, int streamId, InputStream input, OutputStream output, SDIStreamerUtil.StreamListener listener, SQLiteDatabase database) {
        // The superclass holds the proxied listener, and getStatusCode relies on this. It casts
        // getListener() to SimpleProxiedStreamListener, which throws ClassCastException for any
        // other type.
        super(context, previewTrackConfig, contents, streamId, input, output, SDIFailoverStreamableUtil.createProxiedStreamListener(listener));
        this.database = database;
        this.cacheTrackWrapper = cacheTrackWrapper;
        this.helperConfig = new FailoverStreamableHelperConfig() {
            @Override
            public SDIFormat resolveFormat(SDIFormat format) {
                return null;
            }

            @Override
            public SDIDbeCacheTrack getCacheTrack() {
                return FailoverCacheTrackDownloadPreviewTrackStreamable.this.cacheTrackWrapper.getCurrentCacheTrack();
            }

            @Override
            public void setCacheTrack(SDIDbeCacheTrack cacheTrack) {
                FailoverCacheTrackDownloadPreviewTrackStreamable.this.cacheTrackWrapper.setCurrentCacheTrack(cacheTrack);
            }

            @Override
            public SDIStreamService.Streamable getStreamable() {
                return FailoverCacheTrackDownloadPreviewTrackStreamable.this;
            }

            // Builds a separate streamable for a replacement cache track. It reuses the same
            // contents, stream id and input/output streams, with the format taken from the given
            // track.
            @Override
            public SDIStreamService.Streamable createProxiedStreamable(SDIDbeCacheTrack cacheTrack) {
                SDIDownloadPreviewTrackJob.ProxiedPreviewTrackConfig proxiedConfig = new SDIDownloadPreviewTrackJob.ProxiedPreviewTrackConfig(previewTrackConfig) {
                    private static final long serialVersionUID = -8961933416863979925L;

                    @Override
                    public SDIFormat getFormat() {
                        return cacheTrack.getFormat();
                    }
                };
                // A fresh proxied listener per proxied streamable keeps its status code apart from
                // this one's.
                return new SDIDownloadPreviewTrackStreamable(context, proxiedConfig, contents, streamId, input, output, SDIFailoverStreamableUtil.createProxiedStreamListener(listener));
            }

            @Override
            public SDIStreamerUtil.Streamer getStreamer() {
                return FailoverCacheTrackDownloadPreviewTrackStreamable.this.getStreamer();
            }

            @Override
            public SDIStreamerUtil.StreamListener getStreamListener() {
                // This is the caller's unwrapped listener.
                return listener;
            }

            @Override
            public int[] getErrorCodes() {
                return SDIFailoverStreamableUtil.getFailoverErrorCodes();
            }

            @Override
            public int getStatusCode() {
                // Reads the last error type seen by the proxied listener. It is 0 if none has been
                // reported.
                return ((SimpleProxiedStreamListener) FailoverCacheTrackDownloadPreviewTrackStreamable.this.getListener()).statusCode;
            }
        };
    }

    @Override
    public SDIDbeCacheTrack getCacheTrack() {
        return this.cacheTrackWrapper.getCurrentCacheTrack();
    }

    @Override
    public void stream() throws IOException {
        // Streaming always goes through the failover helper rather than the superclass stream().
        SDIFailoverStreamableUtil.streamWithFailover(this.helperConfig, this.database);
    }
}
