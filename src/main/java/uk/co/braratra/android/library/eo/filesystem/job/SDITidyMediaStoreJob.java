/*
 * Finds MediaStore audio entries flagged as music whose paths lie under the download folder but
 * whose files no longer exist, and hands those paths to the media scanner. runJob passes the
 * download folder to scanMissingMedia, which gets the list from findMissingMediaFiles, which reads
 * rows from queryMediaByPath.
 */
package uk.co.braratra.android.library.eo.filesystem.job;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.media.JSASimpleMediaScanner;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;

/**
 * Rescans MediaStore music entries below the download folder whose files no longer exist.
 */
public class SDITidyMediaStoreJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    /**
     * Always returns true once the scan has been requested, even when no files were found.
     */
    public static boolean scanMissingMedia(Context context, final File folder) {
        List<File> toScan = findMissingMediaFiles(context, folder);
        JSASimpleMediaScanner.scanFiles(context, toScan);
        return true;
    }

    public static List<File> findMissingMediaFiles(Context context, File folder) {

        final List<File> toScan = new ArrayList<File>();

        Cursor cursor = queryMediaByPath(context, folder);

        try {
            // An empty cursor is already after the last row once moveToFirst has run, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // "_data" is the file path column requested in the query.
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                File file = new File(path);

                // A row is added only while the stream folder is available, so the gate can stop a
                // path from being treated as missing.
                if (SDIApplication.getApplicationModel().isStreamFolderAvailable() && !file.exists()) {
                    toScan.add(file);
                }

                cursor.moveToNext();
            }

        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }

        return toScan;
    }


    private static Cursor queryMediaByPath(Context c, File folder) {
        ContentResolver contentResolver = c.getContentResolver();

        // IS_MUSIC != 0 limits the match to entries flagged as music.
        String whereClause = new String(MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0 AND " + MediaStore.MediaColumns.DATA + " LIKE ?");

        // The trailing separator and % make this a prefix match below the folder's absolute path,
        // so files in nested folders match too.
        String containsAnyChild = folder.getAbsolutePath() + File.separator + "%";
        // For example, folder /a/b gives the pattern /a/b/%, which matches any path under that
        // folder.
        String[] whereArgs = new String[]{containsAnyChild};

        String[] fields = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};

        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor result = contentResolver.query(audioUri, fields, whereClause, whereArgs, null);

        return result;
    }


    @Override
    public Boolean runJob(Context context, Bundle jobData, Handler cancellable) throws Exception {
        File folder = SDIDownloadTrackJob.getDownloadFolder(context);
        return scanMissingMedia(context, folder);
    }

    @Override
    public Boolean onJobError(Context c, Bundle jobData, Exception e, Handler cancellable) {
        SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(c, "problem in " + this.getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("problem in " + this.getClass().getSimpleName(), e, SDITidyMediaStoreJob.class);
        return null;
    }
}
