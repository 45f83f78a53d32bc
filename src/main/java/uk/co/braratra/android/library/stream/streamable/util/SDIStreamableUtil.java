package uk.co.braratra.android.library.stream.streamable.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import nz.co.jsalibrary.android.database.JSATypedDbBase;
import nz.co.jsalibrary.android.util.JSAFileUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.eo.filesystem.util.SDIFileSystemJobUtil;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderPortal;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadCatalogTrackJob;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadStreamTrackJob;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamable.SDIDownloadCatalogTrackStreamable;
import uk.co.braratra.android.library.stream.streamable.SDIDownloadStreamTrackStreamable;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Builds the streamables the media server serves, with the listeners that keep their cache tracks
 * and tracks in step with the streams.
 */
public class SDIStreamableUtil {

    static SDIDatabaseStorageFolderPortal sDatabaseStorageFolderPortal;

    public SDIStreamableUtil() {
    }

    /**
     * Streams a cache track of a track of the user's locker, keeping the cache track's row and the
     * track's cache state in step with the stream.
     */
    public static SDIStreamService.CacheTrackDownloadStreamTrackStreamable createStreamTrackStreamable(final Context context, final SQLiteDatabase database, final SDIDbeCacheTrack cacheTrack, final SDIStreamUtil.HttpGetRequestContents contents, final int startBytePosition, final InputStream input, final OutputStream output) {
        final CacheTrackStreamListener cacheTrackListener = new CacheTrackStreamListener(context, database);
        final SDIStreamerUtil.StreamListener listener = new SDIStreamerUtil.ProxiedStreamListener(cacheTrackListener, new DownloadStreamTrackStreamListener(context));
        final SDIFailoverStreamableUtil.FailoverCacheTrackDownloadStreamTrackStreamable streamable = SDIFailoverStreamableUtil.createStreamTrackStreamable(context, cacheTrack, true, contents, startBytePosition, input, output, listener, database);
        cacheTrackListener.setCacheTrackable(streamable);
        return streamable;
    }

    /**
     * Streams a cache track of a track's preview, keeping the cache track's row in step with the
     * stream; errors are reported to analytics.
     */
    public static SDIStreamService.CacheTrackDownloadPreviewTrackStreamable createPreviewTrackStreamable(final Context context, final SQLiteDatabase database, final SDIDbeCacheTrack cacheTrack, final SDIStreamUtil.HttpGetRequestContents contents, final int startBytePosition, final InputStream input, final OutputStream output) {
        final CacheTrackStreamListener cacheTrackListener = new CacheTrackStreamListener(context, database);
        final SDIStreamerUtil.StreamListener listener = new SDIStreamerUtil.ProxiedStreamListener(cacheTrackListener, new DownloadPreviewTrackStreamListener());
        final SDIFailoverStreamableUtil.FailoverCacheTrackDownloadPreviewTrackStreamable streamable = SDIFailoverStreamableUtil.createPreviewTrackStreamable(context, cacheTrack, true, contents, startBytePosition, input, output, listener, database);
        cacheTrackListener.setCacheTrackable(streamable);
        return streamable;
    }

    /**
     * Streams a cache track of a track of the catalogue, keeping the cache track's row in step with
     * the stream.
     */
    public static SDIStreamService.CacheTrackDownloadCatalogTrackStreamable createCatalogTrackStreamable(final Context context, final SQLiteDatabase database, final SDIDbeCacheTrack cacheTrack, final SDIStreamUtil.HttpGetRequestContents contents, final int startBytePosition, final InputStream input, final OutputStream output) {
        final CacheTrackStreamListener cacheTrackListener = new CacheTrackStreamListener(context, database);
        final SDIFailoverStreamableUtil.FailoverCacheTrackDownloadCatalogTrackStreamable streamable = SDIFailoverStreamableUtil.createCatalogTrackStreamable(context, cacheTrack, true, contents, startBytePosition, input, output, cacheTrackListener, database);
        cacheTrackListener.setCacheTrackable(streamable);
        return streamable;
    }

    /**
     * Streams a track of the shop, known by its shop id alone (a track bought in this session,
     * not in the locker yet), without caching it.
     */
    public static SDIStreamService.DownloadStreamTrackStreamable createShopStreamTrackStreamable(final Context context, final SDIFormat format, final long trackSdiId, final SDIStreamUtil.HttpGetRequestContents contents, final int startBytePosition, final InputStream input, final OutputStream output) {
        // Stream config identified by the shop id alone. Track id and content length are -1 and
        // there is no output file.
        final SDIDownloadStreamTrackJob.StreamTrackConfig config = new SDIDownloadStreamTrackJob.ApplicationStreamTrackConfig() {
            /**
             * Fixed so that serialized configs stay readable after this class changes.
             */
            private static final long serialVersionUID = 2333902643477494512L;

            @Override
            public long getTrackId() {
                return -1L;
            }

            @Override
            public long getShopId() {
                return trackSdiId;
            }

            @Override
            public SDIFormat getFormat() {
                return format;
            }

            @Override
            public int getContentLength() {
                return -1;
            }

            @Override
            public File getOutputFile() {
                return null;
            }
        };
        return new SDIDownloadStreamTrackStreamable(context, config, contents, startBytePosition, input, output);
    }

    /**
     * Streams a track of the catalogue without caching it.
     */
    public static SDIStreamService.DownloadCatalogTrackStreamable createUncachedCatalogTrackStreamable(final Context context, final SDIFormat format, final long trackSdiId, final SDIStreamUtil.HttpGetRequestContents contents, final int startBytePosition, final InputStream input, final OutputStream output) {
        final CatalogTrackConfig config = new CatalogTrackConfig();
        config.format = format;
        config.trackSdiId = trackSdiId;
        return new SDIDownloadCatalogTrackStreamable(context, config, contents, startBytePosition, input, output, null);
    }

    /**
     * Catalog config whose format and track id are set after construction and read as null and 0
     * until then.
     */
    static final class CatalogTrackConfig extends SDIDownloadCatalogTrackJob.ApplicationCatalogTrackConfig {
        private static final long serialVersionUID = 6094785915446736045L;
        SDIFormat format;
        long trackSdiId;

        CatalogTrackConfig() {
        }

        @Override
        public long getTrackId() {
            return this.trackSdiId;
        }

        @Override
        public SDIFormat getFormat() {
            return this.format;
        }

        @Override
        public int getContentLength() {
            return -1;
        }

        @Override
        public File getOutputFile() {
            return null;
        }
    }

    /**
     * Gives the storage path that a completed cache track is moved to. Must not return null and may
     * throw IOException.
     */
    interface CacheTrackStreamCompleteRenamer {
        @NonNull
        SDIStorageFolderPortal.StorageFolderPath<SDIDbeStorageFolder> getStoragePath(SDIDbeCacheTrack sDIDbeCacheTrack) throws IOException;
    }

    /**
     * Supplies the cache trackable. CacheTrackStreamListener throws if it is not set first.
     */
    interface FailoverCacheTrackableStreamListener {
        void setCacheTrackable(SDIFailoverStreamableUtil.FailoverCacheTrackable failoverCacheTrackable);
    }

    /**
     * Keeps the cache-track row in step with the stream. setCacheTrackable must be called before
     * onStarted or onStopped, or both throw.
     */
    static final class CacheTrackStreamListener implements SDIStreamableUtil.FailoverCacheTrackableStreamListener, SDIStreamerUtil.StreamListener {
        private final Context context;
        private SDIFailoverStreamableUtil.FailoverCacheTrackable cacheTrackable;
        private SDIStreamableUtil.CacheTrackStreamCompleteRenamer completeRenamer;
        private final SQLiteDatabase database;

        @Override
        public void setCacheTrackable(SDIFailoverStreamableUtil.FailoverCacheTrackable failoverCacheTrackable) {
            this.cacheTrackable = failoverCacheTrackable;
        }

        @Override
        public void onStarted(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int startPosition) {
            if (this.cacheTrackable == null) {
                throw new IllegalStateException("cache trackable invalid");
            }
            SDIDbeCacheTrack cacheTrack = this.cacheTrackable.getCacheTrack();
            if (cacheTrack == null) {
                throw new IllegalStateException("current cache track invalid");
            }
            JSATypedDbBase cacheTrackTable = SDIApplication.getDatabaseHelper().getTypedDb(SDIDbeCacheTrack.class);
            this.database.beginTransaction();
            try {
                // Reads the row again inside the transaction instead of relying on the in-memory copy.
                SDIDbeCacheTrack dbCacheTrack = (SDIDbeCacheTrack) cacheTrackTable.getItem(Integer.toString(cacheTrack.getId().intValue()), this.database, true);
                if (dbCacheTrack == null) {
                    throw new IllegalStateException("cache track not found in database: " + cacheTrack.getId());
                }
                if (dbCacheTrack.getCacheState().equals(SDIDbeCacheTrack.CacheState.INCOMPLETE)) {
                    dbCacheTrack.setContentLengthBytes(startPosition);
                }
                JSATypedDbBase.TypedUpdateParams typedUpdateParams = new JSATypedDbBase.TypedUpdateParams(0);
                dbCacheTrack.setLastAccessDate(new Date());
                cacheTrackTable.updateItem(dbCacheTrack, this.database, typedUpdateParams);
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        }

        @Override
        public void onProgress(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int offset, int written, int contentLength) {
        }

        @Override
        public void onError(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int offset, Exception exception) {
        }

        @Override
        public void onStopped(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int written) {
            if (this.cacheTrackable == null) {
                throw new IllegalStateException("cache trackable invalid");
            }
            SDIDbeCacheTrack cacheTrack = this.cacheTrackable.getCacheTrack();
            if (cacheTrack == null) {
                throw new IllegalStateException("current cache track invalid");
            }
            File tempFile = streamable.getStreamContent().getFile();
            if (tempFile == null || tempFile.length() != written) {
                return;
            }
            JSATypedDbBase cacheTrackTable = SDIApplication.getDatabaseHelper().getTypedDb(SDIDbeCacheTrack.class);
            this.database.beginTransaction();
            // the transaction is left uncommitted when the update fails with an exception
            boolean failed = false;
            try {
                try {
                    SDIDbeCacheTrack dbCacheTrack = (SDIDbeCacheTrack) cacheTrackTable.getItem(Integer.toString(cacheTrack.getId().intValue()), this.database, true);
                    if (dbCacheTrack == null) {
                        throw new IllegalStateException("cache track not found in database: " + cacheTrack.getId());
                    }
                    // A row that is already complete is left unchanged, and the transaction still
                    // commits.
                    if (!dbCacheTrack.getCacheState().equals(SDIDbeCacheTrack.CacheState.COMPLETE)) {
                        File filePath = dbCacheTrack.getFile(this.context);
                        // The row's file must be the same temp file that was streamed, or this throws.
                        if (JSAObjectUtil.areEqual(filePath, tempFile)) {
                            JSATypedDbBase.TypedUpdateParams typedUpdateParams = new JSATypedDbBase.TypedUpdateParams(0);
                            dbCacheTrack.setCacheState(SDIDbeCacheTrack.CacheState.COMPLETE);
                            dbCacheTrack.setContentLengthBytes(written);
                            // Without a renamer, the file stays where it is and only the state and
                            // length change.
                            if (this.completeRenamer != null) {
                                SDIStorageFolderPortal.StorageFolderPath<SDIDbeStorageFolder> completeCachePath = this.completeRenamer.getStoragePath(dbCacheTrack);
                                dbCacheTrack.setRelativePath(completeCachePath.getPath());
                                dbCacheTrack.setStorageFolder(completeCachePath.getStorageFolder());
                                // The new path and folder are set on the row before the rename, so a
                                // failed rename throws and the rollback discards them.
                                File completeCachePath2 = dbCacheTrack.getFile(this.context);
                                if (!JSAFileUtil.rename(filePath, completeCachePath2)) {
                                    throw new IllegalStateException("error renaming complete cache track: " + filePath + " " + completeCachePath2);
                                }
                            }
                            if (!cacheTrackTable.updateItem(dbCacheTrack, this.database, typedUpdateParams)) {
                                throw new IllegalStateException("complete cache track not updated: " + dbCacheTrack);
                            }
                            // The return passes through finally with failed still false, so the update
                            // commits.
                            return;
                        }
                        throw new IllegalStateException("newly completed cache track local file differs from stream content: " + filePath + " " + tempFile);
                    }
                } catch (IOException e) {
                    failed = true;
                    throw new IllegalStateException(e);
                } catch (RuntimeException e) {
                    failed = true;
                    throw e;
                }
            } finally {
                // Commits only when no exception escaped; otherwise endTransaction rolls back.
                if (!failed) {
                    this.database.setTransactionSuccessful();
                }
                this.database.endTransaction();
            }
        }

        private CacheTrackStreamListener(Context context, SQLiteDatabase database) {
            // A database is required, and null throws IllegalArgumentException.
            if (database == null) {
                throw new IllegalArgumentException();
            }
            this.context = context;
            this.database = database;
        }
    }

    /**
     * Reacts only to errors, which go to analytics. Start, progress and stop are ignored.
     */
    static final class DownloadPreviewTrackStreamListener implements SDIStreamerUtil.StreamListener {

        @Override
        public void onStarted(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int startPosition) {
        }

        @Override
        public void onProgress(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int offset, int written, int contentLength) {
        }

        @Override
        public void onError(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int offset, Exception exception) {
            // A null exception is skipped, so nothing is reported for it.
            if (exception != null) {
                SDIAnalyticsUtil.trackException(exception);
            }
        }

        @Override
        public void onStopped(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int written) {
        }
    }

    /**
     * When a download stream stops, queues a cache-state update for the track. Seekable streamers also
     * get a cache-tracks clean-up.
     */
    static final class DownloadStreamTrackStreamListener implements SDIStreamerUtil.StreamListener {
        private final Context context;

        @Override
        public void onStarted(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int startPosition) {
        }

        @Override
        public void onProgress(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int offset, int written, int contentLength) {
        }

        @Override
        public void onError(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int offset, Exception exception) {
        }

        @Override
        public void onStopped(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int written) {
            // The cast throws ClassCastException for any other streamable. The track's own id is
            // passed on, the id the cache state job updates.
            long trackId = ((SDIDownloadStreamTrackStreamable) streamable).getTrackId();
            SDIDatabaseJobLauncher.UpdateTrackCacheStateIntentService.updateCacheState(this.context, trackId);
            // Non-seekable streamers skip the clean-up, but the state update above is always queued.
            if (!streamer.isSeekable()) {
                return;
            }
            SDIFileSystemJobUtil.SpringCleanCacheTracksIntentService.launch(this.context);
        }

        private DownloadStreamTrackStreamListener(Context context) {
            this.context = context;
        }
    }
}
