package uk.co.braratra.android.library.stream.streamable.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.client.HttpResponseException;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadCatalogTrackJob;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadPreviewTrackJob;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadStreamTrackJob;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamable.SDIDownloadCatalogTrackStreamable;
import uk.co.braratra.android.library.stream.streamable.SDIDownloadPreviewTrackStreamable;
import uk.co.braratra.android.library.stream.streamable.SDIDownloadStreamTrackStreamable;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;

/**
 * Builds the streamables of cache tracks. When the server refuses a cache track's format with one
 * of the failover error codes, the stream is tried again in the format's fallback, in a cache
 * track of that format.
 */
public class SDIFailoverStreamableUtil {

    /**
     * HTTP status codes that make a stream fail over to the fallback format.
     */
    private static final int[] FAILOVER_ERROR_CODES = new int[] { 403, 404 };

    static SDIDatabaseCacheTrackPortal sDatabaseCacheTrackPortal;

    public SDIFailoverStreamableUtil() {
    }

    /**
     * Streams the cache track of a stream track (a track of the user's locker).
     *
     * @param cacheToDisk whether the stream is written to the cache track's file when the track is
     *                    not on disk yet
     */
    static FailoverCacheTrackDownloadStreamTrackStreamable createStreamTrackStreamable(final Context context, final SDIDbeCacheTrack cacheTrack, final boolean cacheToDisk, final SDIStreamUtil.HttpGetRequestContents contents, final int startBytePosition, final InputStream input, final OutputStream output, final SDIStreamerUtil.StreamListener listener, final SQLiteDatabase database) {
        final FailoverCacheTrackWrapper cacheTrackWrapper = new FailoverCacheTrackWrapper(cacheTrack);
        // Stream-track config that reads every value from the wrapper's current cache track at call
        // time. After a failover swaps the wrapper's track, later calls report the new track's id,
        // format and content length.
        final SDIDownloadStreamTrackJob.StreamTrackConfig config = new SDIDownloadStreamTrackJob.ApplicationStreamTrackConfig() {
            private static final long serialVersionUID = 2333902643477494512L;

            @Override
            public long getTrackId() {
                // The current track can change between calls, so it is read again here rather than cached
                // in a field.
                SDIDbeCacheTrack cacheTrack = cacheTrackWrapper.getCurrentCacheTrack();
                SDITrack track = cacheTrack.getTrack();
                if (track != null) {
                    return track.getId();
                }
                // A cache track without a derived track cannot supply a track id, so this is a hard
                // failure rather than a default value.
                throw new IllegalStateException("current cache track has no derived track: " + cacheTrack);
            }

            @Override
            public long getShopId() {
                SDIDbeCacheTrack cacheTrack = cacheTrackWrapper.getCurrentCacheTrack();
                SDITrack track = cacheTrack.getTrack();
                if (track != null) {
                    return track.getSdiId();
                }
                // Same rule as getTrackId: no derived track means no shop id.
                throw new IllegalStateException("current cache track has no derived track: " + cacheTrack);
            }

            @Override
            public SDIFormat getFormat() {
                return cacheTrackWrapper.getCurrentCacheTrack().getFormat();
            }

            @Override
            public int getContentLength() {
                return SDIFailoverStreamableUtil.getContentLength(cacheTrackWrapper.getCurrentCacheTrack());
            }

            @Override
            public File getOutputFile() {
                // Returns null only when the track is not yet on disk and caching to disk was not
                // requested. A track already saved to disk always gets its file, whatever cacheToDisk
                // says.
                if (!cacheTrackWrapper.getCurrentCacheTrack().isSavedToDisk()) {
                    if (!cacheToDisk) {
                        return null;
                    }
                }
                return cacheTrackWrapper.getCurrentCacheTrack().getFile(context);
            }
        };
        return new FailoverCacheTrackDownloadStreamTrackStreamable(cacheTrackWrapper, context, config, contents, startBytePosition, input, output, listener, database);
    }

    /**
     * Streams the cache track of a track's preview.
     */
    static FailoverCacheTrackDownloadPreviewTrackStreamable createPreviewTrackStreamable(final Context context, final SDIDbeCacheTrack cacheTrack, final boolean cacheToDisk, final SDIStreamUtil.HttpGetRequestContents contents, final int startBytePosition, final InputStream input, final OutputStream output, final SDIStreamerUtil.StreamListener listener, final SQLiteDatabase database) {
        final FailoverCacheTrackWrapper cacheTrackWrapper = new FailoverCacheTrackWrapper(cacheTrack);
        // Preview-track config backed by the wrapper's current cache track, read fresh on every call.
        final SDIDownloadPreviewTrackJob.PreviewTrackConfig config = new SDIDownloadPreviewTrackJob.ApplicationPreviewTrackConfig() {
            private static final long serialVersionUID = 8075051953003818445L;

            @Override
            public long getTrackId() {
                // The cache track stores its id as a string. Long.parseLong throws NumberFormatException
                // if it is null or not a decimal number.
                return Long.parseLong(cacheTrackWrapper.getCurrentCacheTrack().getTrackId());
            }

            @Override
            public SDIFormat getFormat() {
                return cacheTrackWrapper.getCurrentCacheTrack().getFormat();
            }

            @Override
            public int getContentLength() {
                return SDIFailoverStreamableUtil.getContentLength(cacheTrackWrapper.getCurrentCacheTrack());
            }

            @Override
            public File getOutputFile() {
                // Returns null only when the track is not on disk and cacheToDisk is false. Otherwise it
                // returns the current track's file.
                if (!cacheTrackWrapper.getCurrentCacheTrack().isSavedToDisk()) {
                    if (!cacheToDisk) {
                        return null;
                    }
                }
                return cacheTrackWrapper.getCurrentCacheTrack().getFile(context);
            }
        };
        return new FailoverCacheTrackDownloadPreviewTrackStreamable(cacheTrackWrapper, context, config, contents, startBytePosition, input, output, listener, database);
    }

    /**
     * Streams the cache track of a track of the catalogue.
     */
    static FailoverCacheTrackDownloadCatalogTrackStreamable createCatalogTrackStreamable(final Context context, final SDIDbeCacheTrack cacheTrack, final boolean cacheToDisk, final SDIStreamUtil.HttpGetRequestContents contents, final int startBytePosition, final InputStream input, final OutputStream output, final SDIStreamerUtil.StreamListener listener, final SQLiteDatabase database) {
        final FailoverCacheTrackWrapper cacheTrackWrapper = new FailoverCacheTrackWrapper(cacheTrack);
        // Catalog-track config backed by the wrapper's current cache track, read fresh on every call.
        final SDIDownloadCatalogTrackJob.CatalogTrackConfig config = new SDIDownloadCatalogTrackJob.ApplicationCatalogTrackConfig() {
            private static final long serialVersionUID = 8075051953003818445L;

            @Override
            public long getTrackId() {
                // Long.parseLong throws NumberFormatException for a null or non-numeric stored track id.
                return Long.parseLong(cacheTrackWrapper.getCurrentCacheTrack().getTrackId());
            }

            @Override
            public SDIFormat getFormat() {
                return cacheTrackWrapper.getCurrentCacheTrack().getFormat();
            }

            @Override
            public int getContentLength() {
                return SDIFailoverStreamableUtil.getContentLength(cacheTrackWrapper.getCurrentCacheTrack());
            }

            @Override
            public File getOutputFile() {
                // Returns null only when the track is not on disk and cacheToDisk is false. Otherwise it
                // returns the current track's file.
                if (!cacheTrackWrapper.getCurrentCacheTrack().isSavedToDisk()) {
                    if (!cacheToDisk) {
                        return null;
                    }
                }
                return cacheTrackWrapper.getCurrentCacheTrack().getFile(context);
            }
        };
        return new FailoverCacheTrackDownloadCatalogTrackStreamable(cacheTrackWrapper, context, config, contents, startBytePosition, input, output, listener, database);
    }

    /**
     * @return the byte length of the cache track's content, or -1 while it is unknown
     */
    private static int getContentLength(final SDIDbeCacheTrack cacheTrack) {
        final Integer contentLength = cacheTrack.getContentLengthBytes();
        return contentLength != null ? contentLength : -1;
    }

    static SDIStreamerUtil.StreamListener createProxiedStreamListener(final SDIStreamerUtil.StreamListener listener) {
        return new SimpleProxiedStreamListener(listener);
    }

    static int[] getFailoverErrorCodes() {
        return FAILOVER_ERROR_CODES;
    }

    /**
     * Streams the helper's streamable with its streamer. When that fails with a failover error
     * code before anything is written, the stream is tried once more in the fallback of the cache
     * track's format, in the cache track of that format, which is made if there is none.
     */
    static void streamWithFailover(final FailoverStreamableHelperConfig helperConfig, final SQLiteDatabase database) throws IOException {
        try {
            helperConfig.getStreamer().stream(helperConfig.getStreamable());
        } catch (final IOException e) {
            final int statusCode = helperConfig.getStatusCode();
            boolean failover = false;
            for (final int errorCode : helperConfig.getErrorCodes()) {
                failover |= errorCode == statusCode;
            }
            final SDIDbeCacheTrack cacheTrack = helperConfig.getCacheTrack();
            final SDIFormat fallbackFormat = failover ? helperConfig.resolveFormat(cacheTrack.getFormat()) : null;
            if (fallbackFormat == null) {
                throw e;
            }

            JSALogUtil.logMessage("stream failover: " + cacheTrack + " to format " + fallbackFormat);
            SDIDbeCacheTrack fallbackCacheTrack = null;
            for (final SDIDbeCacheTrack otherCacheTrack : sDatabaseCacheTrackPortal.getCacheTracks(database, cacheTrack.getTrackId())) {
                if (fallbackFormat.equals(otherCacheTrack.getFormat()) && cacheTrack.getTrackSource().equals(otherCacheTrack.getTrackSource())) {
                    fallbackCacheTrack = otherCacheTrack;
                }
            }
            if (fallbackCacheTrack == null) {
                fallbackCacheTrack = sDatabaseCacheTrackPortal.insertCacheTrack(database, cacheTrack.getTrackId(), fallbackFormat, cacheTrack.getTrackSource(), SDIDbeCacheTrack.CacheState.INCOMPLETE, 0, cacheTrack.getStorageFolder(), null);
            }
            helperConfig.setCacheTrack(fallbackCacheTrack);
            helperConfig.createProxiedStreamable(fallbackCacheTrack).stream();
        }
    }


    /**
     * Holds the cache track currently in use for one stream. The current track never becomes null,
     * while the track given at construction stays fixed.
     */
    static final class FailoverCacheTrackWrapper {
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

    /**
     * Exposes the cache track a streamable is currently using. That track can differ from the one it
     * was created with.
     */
    interface FailoverCacheTrackable {
        SDIDbeCacheTrack getCacheTrack();
    }

    /**
     * Hooks that SDIFailoverStreamableUtil.streamWithFailover uses to read and replace a streamable's
     * cache track. It also uses them to build a streamable for another track and to inspect the last
     * error status.
     */
    interface FailoverStreamableHelperConfig {
        SDIStreamService.Streamable createProxiedStreamable(SDIDbeCacheTrack cacheTrack);

        int[] getErrorCodes();

        SDIDbeCacheTrack getCacheTrack();

        int getStatusCode();

        SDIStreamerUtil.StreamListener getStreamListener();

        SDIStreamService.Streamable getStreamable();

        SDIStreamerUtil.Streamer getStreamer();

        SDIFormat resolveFormat(SDIFormat format);

        void setCacheTrack(SDIDbeCacheTrack cacheTrack);
    }

    static final class SimpleProxiedStreamListener extends SDIStreamerUtil.ProxiedStreamListener {
        /**
         * HTTP status of the last HttpResponseException passed to onError. It is 0 until one is
         * reported, and each later one overwrites it.
         */
        int statusCode;

        private SimpleProxiedStreamListener(SDIStreamerUtil.StreamListener innerListener) {
            super(innerListener);
        }

        // Remembers the last HTTP status code; HTTP response errors are not passed on to the wrapped
        // listener.
        @Override
        public void onError(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int offset, Exception exception) {
            if (exception instanceof HttpResponseException) {
                this.statusCode = ((HttpResponseException) exception).getStatusCode();
            } else {
                super.onError(streamer, streamable, offset, exception);
            }
        }
    }

    /**
     * Catalog-track streamable whose stream() runs through
     * SDIFailoverStreamableUtil.streamWithFailover. The cache track in use can be replaced through the
     * wrapper during streaming.
     */
    static final class FailoverCacheTrackDownloadCatalogTrackStreamable extends SDIDownloadCatalogTrackStreamable implements SDIStreamService.CacheTrackDownloadCatalogTrackStreamable, FailoverCacheTrackable {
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
                    return ((SimpleProxiedStreamListener) FailoverCacheTrackDownloadCatalogTrackStreamable.this.getStreamListener()).statusCode;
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

    /**
     * Preview-track streamable whose stream() runs through
     * SDIFailoverStreamableUtil.streamWithFailover, sharing the cache track wrapper with its config.
     */
    static final class FailoverCacheTrackDownloadPreviewTrackStreamable extends SDIDownloadPreviewTrackStreamable implements SDIStreamService.CacheTrackDownloadPreviewTrackStreamable, FailoverCacheTrackable {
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
                    return ((SimpleProxiedStreamListener) FailoverCacheTrackDownloadPreviewTrackStreamable.this.getStreamListener()).statusCode;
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

    /**
     * Stream-track streamable whose stream() runs through
     * SDIFailoverStreamableUtil.streamWithFailover, sharing the cache track wrapper with its config.
     */
    static final class FailoverCacheTrackDownloadStreamTrackStreamable extends SDIDownloadStreamTrackStreamable implements SDIStreamService.CacheTrackDownloadStreamTrackStreamable, FailoverCacheTrackable {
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
                    return ((SimpleProxiedStreamListener) FailoverCacheTrackDownloadStreamTrackStreamable.this.getStreamListener()).statusCode;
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
}
