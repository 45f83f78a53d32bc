package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAStringUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;

/**
 * Restores failed downloads to the download queue. This job either restores all failed downloads
 * from a number of sources, or only one download.
 */
public class SDIRestoreFailedDownloadsJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    /**
     * Bundle keys. ARG_RESTORE_TYPE holds VAL_TYPE_TRACK or VAL_TYPE_ALL, and runJob uses it to
     * choose which restore path to take.
     */
    private static final String ARG_RESTORE_TYPE = "restore_type";
    private static final String ARG_TRACK_ID = "track_id";
    private static final String ARG_DOWNLOAD_SOURCES = "download_sources";

    private static final String VAL_TYPE_TRACK = "track";
    private static final String VAL_TYPE_ALL = "all";

    /**
     * Builds an argument bundle which will restore a single failed download to the download queue.
     * @param trackId   the ID of the track which will be restored.
     * @return  a {@link Bundle}.
     */
    public static Bundle buildTrackArgs(long trackId) {
        Bundle args = new Bundle();
        args.putString(ARG_RESTORE_TYPE, VAL_TYPE_TRACK);
        args.putLong(ARG_TRACK_ID, trackId);
        return args;
    }

    /**
     * Builds an argument bundle which will restore all failed downloads of the given sources to the download queue.
     * @param sources   an array of {@link uk.co.braratra.android.library.eo.SDIDownloadTrack.DownloadSource}
     *                  objects.
     * @return  a {@link android.os.Bundle}.
     */
    public static Bundle buildSourcesArgs(SDIDownloadTrack.DownloadSource[] sources) {
        // A null array is rejected when the arguments are built, before any job is queued.
        if(sources == null) {
            throw new IllegalArgumentException();
        }
        Bundle args = new Bundle();
        args.putString(ARG_RESTORE_TYPE, VAL_TYPE_ALL);
        // The sources are stored as one string. runJob decodes it with
        // JSAStringUtil.stringToEnums, so the two calls must stay in step.
        args.putString(ARG_DOWNLOAD_SOURCES, JSAStringUtil.enumsToString(sources));
        return args;
    }

    /**
     * Restores the failed download of one track. The result is always true. Broadcasts go out only
     * when at least one row changed.
     */
    public static Boolean restoreTrack(Context context, SQLiteDatabase db, long trackId) {

        if(context == null) {
            throw new IllegalArgumentException();
        }

        // reset the track failed download
        boolean somethingActuallyHappened;
        {
            int numUpdated = SDIDownloadTrack.restoreFailedDownload(db, trackId);
            somethingActuallyHappened = (numUpdated != 0);
        }

        // invalidate download queue
        SDIApplication.getDownloadQueue().setDirty(true);
        
        // fire broadcasts informing app of download queue modifications
        if(somethingActuallyHappened) {
            // The queue is marked dirty even when no row changed. Listeners are notified only when
            // a row really changed.
            JSABroadcastSender.sendBroadcast(context, "download_queue_modified");
        }
        if(somethingActuallyHappened) {
            JSABroadcastSender.sendBroadcast(context, "uk.co.braratra.android.library.service.DOWNLOAD_ACTION_QUEUE_MODIFIED");
        }
        
        return true;
    }

    /**
     * Same as restoreTrack, but covers every failed download from the given sources. The download
     * queue is marked dirty unconditionally.
     */
    public static Boolean restoreSources(Context context, SQLiteDatabase db, SDIDownloadTrack.DownloadSource[] sources) {

        if(context == null) {
            throw new IllegalArgumentException();
        }

        boolean updated;
        {
            int numUpdated = SDIDownloadTrack.restoreFailedDownloads(db, sources);
            updated = (numUpdated != 0);
        }

        // invalidate download queue
        SDIApplication.getDownloadQueue().setDirty(true);
        if(updated) {
            JSABroadcastSender.sendBroadcast(context, "download_queue_modified");
        }
        if(updated) {
            JSABroadcastSender.sendBroadcast(context, "uk.co.braratra.android.library.service.DOWNLOAD_ACTION_QUEUE_MODIFIED");
        }

        return true;
    }

    @Override
    public Boolean runJob(Context context, Bundle data, Handler handler) throws Exception {

        SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();

        String type = data.getString(ARG_RESTORE_TYPE);
        if(type == null) {
            throw new IllegalStateException("type invalid");
        }
        if(type.equals(VAL_TYPE_TRACK)) {
            // getLong returns 0 when the key is absent, so a bundle built without a track ID
            // restores track 0.
            long trackId = data.getLong(ARG_TRACK_ID);
            return restoreTrack(context, db, trackId);
        } else if(type.equals(VAL_TYPE_ALL)) {
            String encodedSources = data.getString(ARG_DOWNLOAD_SOURCES);
            SDIDownloadTrack.DownloadSource[] sources = JSAStringUtil.stringToEnums(encodedSources, SDIDownloadTrack.DownloadSource.class);
            return restoreSources(context, db, sources);
        } else {
            // An unrecognised type fails the job, and reportError then handles it.
            throw new IllegalArgumentException("unknown type: " + type);
        }
    }

    @Override
    public Boolean onJobError(Context context, Bundle data, Exception e, Handler handler) {
        SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + getClass().getSimpleName(), e, new Class[] {SDIRestoreFailedDownloadsJob.class});
        // Errors give null, not false, so callers must handle a null result.
        return null;
    }
}
