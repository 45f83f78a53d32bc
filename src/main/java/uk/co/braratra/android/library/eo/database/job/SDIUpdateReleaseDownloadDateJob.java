/*
 * Sets a release's download date to the newest downloaddate among its tracks in sditrack. runJob
 * takes the release id from the bundle and calls updateReleaseDownloadDate. That method loads the
 * release in one transaction, reads the latest date through getLatestDownloadDate, and always
 * saves it. It then broadcasts the release id once the transaction has ended. A RuntimeException
 * rolls the transaction back and is rethrown, reaching onJobError, which shows a toast, logs and
 * returns false.
 */
package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIRelease;

public class SDIUpdateReleaseDownloadDateJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    /**
     * Sorting descending and taking one row gives the maximum date; SQLite places NULLs last in
     * descending order, so a non-null date wins when any exists. With no tracks the query returns
     * no row, and DatabaseUtils.longForQuery then throws SQLiteDoneException.
     */
    public static long getLatestDownloadDate(SQLiteDatabase readableDatabase, final long releaseId) {

        /* get the latest track download date */
        return DatabaseUtils.longForQuery(
            readableDatabase,
            "SELECT downloaddate" +
                " FROM sditrack" +
                " WHERE releaseid = ?" +
                " ORDER BY downloaddate DESC" +
                " LIMIT 1",
            new String[] {
                Long.toString(
                    releaseId
                )
            }
        );
    }

    /**
     * Unlike the cache-state update, this saves and broadcasts without comparing against the
     * stored date, so every successful call returns true and sends a broadcast. Failures throw
     * rather than return false.
     */
    public static boolean updateReleaseDownloadDate(Context context, SQLiteDatabase writableDatabase, final long releaseId) {

        /* read-write database transaction */
        boolean success = false;
        // Marks a rethrown failure, so finally leaves the transaction unmarked and endTransaction
        // rolls back the save.
        boolean failed = false;

        writableDatabase.beginTransaction();

        try {

            /* finds owner release */
            SDIRelease release = SDIRelease.findById(
                writableDatabase,
                releaseId
            );

            // Stops before any write; the exception leaves through the catch below.
            if (release == null) {
                throw new IllegalStateException("release not found in database: " + releaseId);
            }

            /* get latest download date */
            long downloadDate = getLatestDownloadDate(
                writableDatabase,
                releaseId
            );

            /* update */
            release.setDownloadDate(
                downloadDate
            );

            /* save to db */
            release.save(
                writableDatabase
            );

            /* success */
            success = true;

        } catch (RuntimeException e) {
            if (SDIApplication.isDebugMode()) {
                JSALogUtil.logError(
                    "error updating release download date: " + releaseId,
                    e
                );
            }
            failed = true;
            throw e;

        } finally {

            /* commit unless a runtime exception was rethrown */
            if (!failed) {
                writableDatabase.setTransactionSuccessful();
            }

            writableDatabase.endTransaction();
        }

        // Runs after endTransaction, so receivers see the committed date.
        if (success) {
            /* send broadcast */
            Intent intent = new Intent(
                "release_download_date_updated"
            );

            intent.putExtra(
                "broadcast_extra_release_id",
                releaseId
            );

            JSABroadcastSender.sendBroadcast(
                context,
                intent
            );
        }

        return success;
    }

    @Override
    public Boolean runJob(Context context, Bundle bundle, Handler handler) throws Exception {

        /* get release id from bundle */
        final long releaseId = bundle.getLong(
            "release_id",
            -1L
        );

        // -1 is the default returned when the bundle has no release_id.
        if (releaseId == -1L) {
            throw new IllegalArgumentException("release invalid");
        }

        SQLiteDatabase writableDatabase = SDIApplication.getDatabaseHelper().getWritableDatabase();

        return updateReleaseDownloadDate(
            context,
            writableDatabase,
            releaseId
        );
    }

    @Override
    public Boolean onJobError(Context context, Bundle bundle, Exception e, Handler handler) {

        JSAShowDebugToastRunnable.showToast(
            context,
            "error in " + getClass().getSimpleName(),
            Toast.LENGTH_LONG
        );

        JSALogUtil.logError(
            "error in " + getClass().getSimpleName(),
            e,
            new Class[] {SDIUpdateReleaseDownloadDateJob.class}
        );

        return false;
    }
}
