package uk.co.braratra.android.library.stream.streamable.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import nz.co.jsalibrary.android.database.JSATypedDbBase;
import nz.co.jsalibrary.android.util.JSAFileUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderPortal;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;

/**
 * Keeps the cache-track row in step with the stream. setCacheTrackable must be called before
 * onStarted or onStopped, or both throw.
 */
class CacheTrackStreamListener implements SDIStreamableUtil.FailoverCacheTrackableStreamListener, SDIStreamerUtil.StreamListener {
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
        JSATypedDbBase cacheTrackTable = SDIApplication.getDbManager().getTypedDb(SDIDbeCacheTrack.class);
        this.database.beginTransaction();
        try {
            // Reads the row again inside the transaction instead of relying on the in-memory copy.
            SDIDbeCacheTrack dbCacheTrack = (SDIDbeCacheTrack) cacheTrackTable.getItem(Integer.toString(cacheTrack.getId().intValue()), this.database, true);
            if (dbCacheTrack == null) {
                throw new IllegalStateException("cache track not found in database: " + cacheTrack.getId());
            }
            if (dbCacheTrack.getCacheState().equals(SDIDbeCacheTrack.CacheState.INCOMPLETE)) {
                dbCacheTrack.setCachedLength(startPosition);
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
        File tempFile = streamable.getStreamCache().getTempFile();
        if (tempFile == null || tempFile.length() != written) {
            return;
        }
        JSATypedDbBase cacheTrackTable = SDIApplication.getDbManager().getTypedDb(SDIDbeCacheTrack.class);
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
                        dbCacheTrack.setCachedLength(written);
                        // Without a renamer, the file stays where it is and only the state and
                        // length change.
                        if (this.completeRenamer != null) {
                            SDIStorageFolderPortal.StorageFolderPath<SDIDbeStorageFolder> completeCachePath = this.completeRenamer.getStoragePath(dbCacheTrack);
                            dbCacheTrack.setRelativePath(completeCachePath.getRelativePath());
                            dbCacheTrack.setStorageFolder(completeCachePath.getStorageFolder());
                            // The new path and folder are set on the row before the rename, so a
                            // failed rename throws and the rollback discards them.
                            File completeCachePath2 = dbCacheTrack.getStorageFile();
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
