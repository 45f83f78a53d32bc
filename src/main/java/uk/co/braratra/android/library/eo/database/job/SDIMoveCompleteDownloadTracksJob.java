/*
 * Moves completed download and catalogue track files into one storage folder, chosen by id from
 * the bundle, and points their cache rows at it. runJob injects the database helper and the folder
 * portal on first use, checks that the folder id is present, and calls moveCompleteDownloadTracks.
 * That method checks the folder, selects the rows, then moves each file and updates its row in
 * turn. Each outcome, including an error caught by onJobError, is reported as a Result holding a
 * ResultCode value, and isSuccessCode sorts these into success or failure.
 */
package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.database.JSATypedDbBase;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSAFileUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Moves the complete downloads (and catalogue tracks) that are not in a storage folder into it:
 * their files, then their rows. The folder must be writable.
 */
public class SDIMoveCompleteDownloadTracksJob extends JSABackgroundJob.SimpleBackgroundJob<SDIMoveCompleteDownloadTracksJob.Result> {

    /**
     * This bundle key is written by createArguments and checked by runJob.
     */
    private static final String ARG_STORAGE_FOLDER_ID = "storage_folder_id";

    @Inject SDIDbHelper mDbHelper;
    @Inject SDIDatabaseStorageFolderPortal mStorageFolderPortal;

    public static Bundle createArguments(final int storageFolderId) {
        final Bundle args = new Bundle();
        args.putInt(ARG_STORAGE_FOLDER_ID, storageFolderId);
        return args;
    }

    @Override
    public Result runJob(final Context context, final Bundle bundle, final Handler handler) throws Exception {
        // One inject call fills both injected fields, and only mDbHelper is checked to decide
        // whether that call is needed.
        if (mDbHelper == null) {
            JDHInjectUtil.inject(context, this);
        }
        // The key is checked explicitly because getInt returns 0 for a missing key, which would
        // silently target folder id 0.
        if (!bundle.containsKey(ARG_STORAGE_FOLDER_ID)) {
            throw new IllegalArgumentException("storage folder id missing");
        }
        return moveCompleteDownloadTracks(context, mDbHelper, mStorageFolderPortal, bundle.getInt(ARG_STORAGE_FOLDER_ID));
    }

    /**
     * Moves the complete DOWNLOAD and CATALOG cache tracks of other folders into the folder.
     *
     * @return {@link ResultCode#SUCCESS} when all were moved, {@link ResultCode#SUCCESS_NOTHING_TO_MOVE},
     * {@link ResultCode#SUCCESS_FILES_MISSING} when some had no file (their rows point at the folder
     * now), {@link ResultCode#FAILURE_FOLDER_NOT_FOUND}, {@link ResultCode#FAILURE_FOLDER_NOT_WRITABLE}
     * or {@link ResultCode#FAILURE_UNKNOWN} when a file could not be moved (those moved stay moved).
     */
    public static Result moveCompleteDownloadTracks(final Context context, final SDIDbHelper dbHelper, final SDIDatabaseStorageFolderPortal storageFolderPortal, final int storageFolderId) {
        final SQLiteDatabase database = dbHelper.getWritableDatabase();
        final SDIDbeStorageFolder targetFolder = storageFolderPortal.getStorageFolder(database, storageFolderId);
        if (targetFolder == null) {
            return new Result(ResultCode.FAILURE_FOLDER_NOT_FOUND);
        }
        final File targetDirectory = targetFolder.getFile();
        // A missing directory is created first; the folder is reported as not writable only if
        // that creation fails.
        if (!targetDirectory.isDirectory() && !targetDirectory.mkdirs()) {
            return new Result(ResultCode.FAILURE_FOLDER_NOT_WRITABLE);
        }
        if (!targetDirectory.canWrite()) {
            return new Result(ResultCode.FAILURE_FOLDER_NOT_WRITABLE);
        }

        final JSATypedDbBase<SDIDbeCacheTrack> cacheTrackDb = dbHelper.getTypedDb(SDIDbeCacheTrack.class);
        // The IS NULL test is needed because a NULL folder id makes the <> comparison yield NULL,
        // which would drop tracks that have no folder yet. Rows already in the target folder are
        // left out.
        final List<SDIDbeCacheTrack> cacheTracks = cacheTrackDb.getSelectedItems(
                "sdicachetrack_track_source IN (?, ?) AND sdicachetrack_cache_state = ? AND (sdicachetrack_storage_folder_id IS NULL OR sdicachetrack_storage_folder_id <> ?)",
                new String[] {SDIDbeCacheTrack.TrackSource.DOWNLOAD.toString(), SDIDbeCacheTrack.TrackSource.CATALOG.toString(), SDIDbeCacheTrack.CacheState.COMPLETE.toString(), Integer.toString(storageFolderId)},
                database, false);
        if (cacheTracks.isEmpty()) {
            return new Result(ResultCode.SUCCESS_NOTHING_TO_MOVE);
        }

        boolean filesMissing = false;
        // No transaction wraps this loop, so each row update stands on its own and an early return
        // keeps the files and rows already moved.
        for (final SDIDbeCacheTrack cacheTrack : cacheTracks) {
            final File source = cacheTrack.getFile(context);
            // The relative path can hold subfolders, so the target's parent is created first; the
            // result of mkdirs is not checked, and the rename decides success.
            final File target = new File(targetDirectory, cacheTrack.getRelativePath());
            if (source != null && source.exists()) {
                final File targetParent = target.getParentFile();
                if (targetParent != null && !targetParent.isDirectory()) {
                    targetParent.mkdirs();
                }
                // A failed move stops the loop at once: the current row keeps its old folder and
                // later tracks are not tried.
                if (!JSAFileUtil.rename(source, target)) {
                    JSALogUtil.logError("could not move download " + source + " to " + target, null, SDIMoveCompleteDownloadTracksJob.class);
                    return new Result(ResultCode.FAILURE_UNKNOWN);
                }
            } else {
                // A missing source file does not stop the loop; its row is still updated below.
                filesMissing = true;
            }
            // A row is updated only after its file was moved or found missing, so a failed move
            // never changes its row.
            cacheTrack.setStorageFolder(targetFolder);
            cacheTrackDb.updateItem(cacheTrack, database, new JSATypedDbBase.TypedUpdateParams(0));
        }

        // The broadcast is sent only when the loop finishes, with or without missing files; the
        // early returns send none.
        JSABroadcastSender.sendBroadcast(context, "download_tracks_moved");
        return new Result(filesMissing ? ResultCode.SUCCESS_FILES_MISSING : ResultCode.SUCCESS);
    }

    @Override
    public Result onJobError(final Context context, final Bundle bundle, final Exception e, final Handler handler) {
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + getClass().getSimpleName(), e, SDIMoveCompleteDownloadTracksJob.class);
        // An uncaught exception becomes FAILURE_UNKNOWN, the same code as a failed move.
        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    /**
     * Holds a result code. Success is decided by ResultCode.
     */
    public static class Result {

    	private final int resultCode;

    	public Result(int resultCode) {
    		this.resultCode = resultCode;
    	}

    	public int getResultCode() {
    		return resultCode;
    	}

    	public boolean isSuccess() {
    		return SDIMoveCompleteDownloadTracksJob.ResultCode.isSuccessCode(resultCode);
    	}

    }

    public static class ResultCode extends SDIServerUtil.GenericResultCode {

        public static final int SUCCESS = 101;
        public static final int FAILURE_UNKNOWN = 102;
        public static final int SUCCESS_NOTHING_TO_MOVE = 200;
        public static final int SUCCESS_FILES_MISSING = 201;
        public static final int FAILURE_FOLDER_NOT_WRITABLE = 203;
        public static final int FAILURE_FOLDER_NOT_FOUND = 204;

    	/**
    	 * Only 200, 201, 202 and the success code accepted by isCode101 count as success.
    	 */
    	public static boolean isSuccessCode(int resultCode) {
    		// The three literal codes return true without consulting the parent class; every other
    		// code, including SUCCESS and the two folder failures, is decided by isCode101.
    		if (resultCode == SUCCESS_NOTHING_TO_MOVE
    			|| resultCode == SUCCESS_FILES_MISSING
    			|| resultCode == 202
    			|| SDIServerUtil.GenericResultCode.isCode101(resultCode)) return true;
    		return false;
    	}
    }
}
