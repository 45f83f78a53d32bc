package uk.co.braratra.android.library.stream.streamable.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadCatalogTrackJob;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamable.SDIDownloadCatalogTrackStreamable;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;

/**
 * Catalog-track streamable whose stream() runs through
 * SDIFailoverStreamableUtil.streamWithFailover. The cache track in use can be replaced through the
 * wrapper during streaming.
 */
class FailoverCacheTrackDownloadCatalogTrackStreamable extends SDIDownloadCatalogTrackStreamable implements SDIStreamService.CacheTrackDownloadCatalogTrackStreamable, FailoverCacheTrackable {
    private final FailoverCacheTrackWrapper cacheTrackWrapper;
    private final SQLiteDatabase database;
    private final FailoverStreamableHelperConfig helperConfig;

    private FailoverCacheTrackDownloadCatalogTrackStreamable(FailoverCacheTrackWrapper cacheTrackWrapper, Context context, SDIDownloadCatalogTrackJob.CatalogTrackConfig catalogTrackConfig, SDIStreamUtil.HttpGetRequestContents contents, int streamId, InputStream input, OutputStream output, SDIStreamerUtil.StreamListener listener, SQLiteDatabase database) {
        // The superclass receives the proxied listener, not the caller's listener. getStatusCode
        // below depends on that, because it casts getListener() to SimpleProxiedStreamListener.
        // Any other listener type there would throw ClassCastException.
        super(context, catalogTrackConfig, contents, streamId, input, output, SDIFailoverStreamableUtil.createProxiedStreamListener(listener));
        this.database = database;
        this.cacheTrackWrapper = cacheTrackWrapper;
        // Gives the failover routine access to this streamable's state without exposing the fields
        // directly. Reads and writes of the cache track all go through the shared wrapper.
        this.helperConfig = new FailoverStreamableHelperConfig() {
            @Override
            public SDIFormat resolveFormat(SDIFormat format) {
                return SDIDownloadCatalogTrackJob.resolveFormat(format, FailoverCacheTrackDownloadCatalogTrackStreamable.this.database);
            }

            @Override
            public SDIDbeCacheTrack getCacheTrack() {
                return FailoverCacheTrackDownloadCatalogTrackStreamable.this.cacheTrackWrapper.getCurrentCacheTrack();
            }

            @Override
            public void setCacheTrack(SDIDbeCacheTrack cacheTrack) {
                FailoverCacheTrackDownloadCatalogTrackStreamable.this.cacheTrackWrapper.setCurrentCacheTrack(cacheTrack);
            }

            @Override
            public SDIStreamService.Streamable getStreamable() {
                return FailoverCacheTrackDownloadCatalogTrackStreamable.this;
            }

            // Builds a separate streamable for a replacement cache track. It reuses the same
            // request contents, stream id and input/output streams, and only the format comes from
            // the given track.
            @Override
            public SDIStreamService.Streamable createProxiedStreamable(SDIDbeCacheTrack cacheTrack) {
                SDIDownloadCatalogTrackJob.ProxiedCatalogTrackConfig proxiedConfig = new SDIDownloadCatalogTrackJob.ProxiedCatalogTrackConfig(catalogTrackConfig) {
                    private static final long serialVersionUID = 6011450755519371858L;

                    @Override
                    public SDIFormat getFormat() {
                        return cacheTrack.getFormat();
                    }
                };
                // Each proxied streamable gets its own fresh proxied listener, so its status code
                // is tracked apart from this streamable's.
                return new SDIDownloadCatalogTrackStreamable(context, proxiedConfig, contents, streamId, input, output, SDIFailoverStreamableUtil.createProxiedStreamListener(listener));
            }

            @Override
            public SDIStreamerUtil.Streamer getStreamer() {
                return FailoverCacheTrackDownloadCatalogTrackStreamable.this.getStreamer();
            }

            @Override
            public SDIStreamerUtil.StreamListener getStreamListener() {
                // Returns the caller's original listener, not the proxied one handed to the
                // superclass.
                return listener;
            }

            @Override
            public int[] getErrorCodes() {
                return SDIFailoverStreamableUtil.getFailoverErrorCodes();
            }

            @Override
            public int getStatusCode() {
                // Reads the last error type recorded by the proxied listener. It is 0 when no
                // error has been reported.
                return ((SimpleProxiedStreamListener) FailoverCacheTrackDownloadCatalogTrackStreamable.this.getListener()).statusCode;
            }
        };
    }

    @Override
    public SDIDbeCacheTrack getCacheTrack() {
        return this.cacheTrackWrapper.getCurrentCacheTrack();
    }

    @Override
    public void stream() throws IOException {
        // All streaming for this class goes through the failover helper. The superclass stream()
        // is not called directly here.
        SDIFailoverStreamableUtil.streamWithFailover(this.helperConfig, this.database);
    }
}
