package uk.co.braratra.android.library.stream.streamable.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadStreamTrackJob;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamable.SDIDownloadStreamTrackStreamable;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;

/**
 * Stream-track streamable whose stream() runs through
 * SDIFailoverStreamableUtil.streamWithFailover, sharing the cache track wrapper with its config.
 */
class FailoverCacheTrackDownloadStreamTrackStreamable extends SDIDownloadStreamTrackStreamable implements SDIStreamService.CacheTrackDownloadStreamTrackStreamable, FailoverCacheTrackable {
    private final FailoverCacheTrackWrapper cacheTrackWrapper;
    private final SQLiteDatabase database;
    private final FailoverStreamableHelperConfig helperConfig;

    public FailoverCacheTrackDownloadStreamTrackStreamable(FailoverCacheTrackWrapper cacheTrackWrapper, Context context, SDIDownloadStreamTrackJob.StreamTrackConfig downloadTrack, SDIStreamUtil.HttpGetRequestContents contents, int streamId, InputStream input, OutputStream output, SDIStreamerUtil.StreamListener listener, SQLiteDatabase database) {
        // The superclass gets the proxied listener, and getStatusCode depends on this. It casts
        // getListener() to SimpleProxiedStreamListener, which throws ClassCastException for any
        // other type.
        super(context, downloadTrack, contents, streamId, input, output, SDIFailoverStreamableUtil.createProxiedStreamListener(listener));
        this.database = database;
        this.cacheTrackWrapper = cacheTrackWrapper;
        this.helperConfig = new FailoverStreamableHelperConfig() {
            @Override
            public SDIFormat resolveFormat(SDIFormat format) {
                // The alternative format is looked up through the database held by this
                // streamable.
                return SDIDownloadStreamTrackJob.getFallbackFormat(format, FailoverCacheTrackDownloadStreamTrackStreamable.this.database);
            }

            @Override
            public SDIDbeCacheTrack getCacheTrack() {
                return FailoverCacheTrackDownloadStreamTrackStreamable.this.cacheTrackWrapper.getCurrentCacheTrack();
            }

            @Override
            public void setCacheTrack(SDIDbeCacheTrack cacheTrack) {
                FailoverCacheTrackDownloadStreamTrackStreamable.this.cacheTrackWrapper.setCurrentCacheTrack(cacheTrack);
            }

            @Override
            public SDIStreamService.Streamable getStreamable() {
                return FailoverCacheTrackDownloadStreamTrackStreamable.this;
            }

            // Builds a separate streamable for a replacement cache track. It reuses the original
            // config, contents, stream id and input/output streams, and only the format comes from
            // the given track.
            @Override
            public SDIStreamService.Streamable createProxiedStreamable(SDIDbeCacheTrack cacheTrack) {
                SDIDownloadStreamTrackJob.ProxiedStreamTrackConfig proxiedConfig = new SDIDownloadStreamTrackJob.ProxiedStreamTrackConfig(downloadTrack) {
                    private static final long serialVersionUID = -8961933416863979925L;

                    @Override
                    public SDIFormat getFormat() {
                        return cacheTrack.getFormat();
                    }
                };
                // Each proxied streamable gets its own proxied listener, so its status code stays
                // separate.
                return new SDIDownloadStreamTrackStreamable(context, proxiedConfig, contents, streamId, input, output, SDIFailoverStreamableUtil.createProxiedStreamListener(listener));
            }

            @Override
            public SDIStreamerUtil.Streamer getStreamer() {
                return FailoverCacheTrackDownloadStreamTrackStreamable.this.getStreamer();
            }

            @Override
            public SDIStreamerUtil.StreamListener getStreamListener() {
                // This is the caller's listener, not the proxied one passed to the superclass.
                return listener;
            }

            @Override
            public int[] getErrorCodes() {
                return SDIFailoverStreamableUtil.getFailoverErrorCodes();
            }

            @Override
            public int getStatusCode() {
                // Reads the last error type recorded by the proxied listener. It is 0 before any
                // error.
                return ((SimpleProxiedStreamListener) FailoverCacheTrackDownloadStreamTrackStreamable.this.getListener()).statusCode;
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
