/*
 * Recomputes a release's cached-track summary from its rows in the sditrack table and saves it
 * when it changes. runJob reads the release id from the job bundle and calls
 * updateReleaseCacheState. That method opens a transaction, loads the release, asks
 * computeCacheState for the new value, saves only on a change, and sends a broadcast with the id
 * and state after the transaction ends. computeCacheState counts all of the release's tracks, then
 * counts them per cache state, and maps those counts to one release state. Runtime failures roll
 * the transaction back and reach onJobError, which shows a toast, logs, and returns false.
 */
package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.database.JSADbBase;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;

public class SDIUpdateReleaseCacheStateJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    /**
     * When called from updateReleaseCacheState, both queries below run inside that method's open
     * transaction, so the total and the per-state counts come from the same transaction.
     */
    private static SDIRelease.CacheState computeCacheState(SQLiteDatabase readableDatabase, final long releaseId) {

        /* get track count */
        final int trackCount = (int) DatabaseUtils.longForQuery(
            readableDatabase,
            "SELECT COUNT(*)" +
                " FROM sditrack" +
                " WHERE releaseid = ?",
            new String[] {
                Long.toString(
                    releaseId
                )
            }
        );

        /* count the track types */
        int streamCount = 0;
        // Both counters stay zero when no track of the release has that state, because the grouped
        // query returns no row for an absent state.
        int downloadCount = 0;
        // Returns one row per distinct sditrack_cachestate value, with _count holding how many of
        // the release's tracks have it.
        Cursor cursor = readableDatabase.rawQuery(
            "SELECT COUNT(*) AS _count, sditrack_cachestate" +
                " FROM sditrack" +
                " WHERE releaseid = ?" +
                " GROUP BY sditrack_cachestate",
            new String[] {
                    Long.toString(
                        releaseId
                    )
                }
        );

        List<Map<String, String>> rows;
        try {
            // Copies every row into a column-name-to-string map, so the cursor can be closed in
            // finally before the counts are parsed.
            rows = JSADbBase.getCursorValues(
                cursor
            );

        } finally {
            cursor.close();
        }

        for (Map<String, String> row : rows) {

            // A NULL cache state yields no entry, so such tracks are skipped here but are still
            // counted in trackCount.
            String cacheStateString = row.get("sditrack_cachestate");
            if (cacheStateString != null) {
                int count = Integer.parseInt(
                    row.get("_count")
                );

                // States are stored as the enum's toString() text, so the comparison must use the
                // same form.
                if (cacheStateString.equals(SDITrack.CacheState.DOWNLOAD_TRACK_CACHED.toString())) {
                    downloadCount = count;

                } else if (cacheStateString.equals(SDITrack.CacheState.STREAM_TRACK_CACHED.toString())) {
                    streamCount = count;

                } else if (cacheStateString.equals(SDITrack.CacheState.PREVIEW_TRACK_CACHED.toString())) {
                    // not counted

                } else if (cacheStateString.equals(SDITrack.CacheState.NO_TRACK_CACHED.toString())) {
                    // not counted

                } else {
                    // Aborts the computation; inside updateReleaseCacheState this rolls the
                    // transaction back and is rethrown.
                    throw new IllegalStateException("unknown track cache state: " + cacheStateString);
                }

            }
        }

        SDIRelease.CacheState cacheState;

        /* compute state */
        if (trackCount == 0) {
            // A release with no tracks gets the same state as one whose tracks are all
            // preview-cached or uncached.
            cacheState = SDIRelease.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED;

        } else if (streamCount + downloadCount == 0) {
            cacheState = SDIRelease.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED;

        } else if (downloadCount == trackCount) {
            // This is tested before the combined sum, so 10 tracks that are all download-cached
            // give ALL_DOWNLOAD_TRACKS_CACHED rather than the broader combined state.
            cacheState = SDIRelease.CacheState.ALL_DOWNLOAD_TRACKS_CACHED;

        } else if (streamCount + downloadCount == trackCount) {
            // For example, 10 tracks with 6 streamed and 4 downloaded: 6 + 4 = 10.
            cacheState = SDIRelease.CacheState.ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED;

        } else {
            // Some but not all tracks are cached, e.g. 3 + 2 = 5 of 10; preview and uncached
            // tracks count only toward trackCount.
            cacheState = SDIRelease.CacheState.ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED;
        }

        return cacheState;
    }

    /**
     * Returns true whether the state was unchanged or was saved, and rethrows any
     * RuntimeException, so callers get either true or an exception. The broadcast goes out only
     * when a new state was saved.
     */
    public static boolean updateReleaseCacheState(Context context, SQLiteDatabase writableDatabase, final long releaseId) {

        /* used to capture the new value */
        SDIRelease.CacheState cacheState = SDIRelease.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED;

        /* read-write database transaction */
        boolean success = false;
        // Set only on a rethrown RuntimeException, so finally skips marking the transaction
        // successful and endTransaction rolls it back.
        boolean failed = false;

        writableDatabase.beginTransaction();

        try {

            /* finds owner release */
            SDIRelease release = SDIRelease.findById(
                writableDatabase,
                releaseId
            );

            // Throwing here, before any write, rolls the transaction back and is rethrown to the
            // caller.
            if (release == null) {
                throw new IllegalStateException("release not found in database: " + releaseId);
            }

            /* compute the album state */
            cacheState = computeCacheState(
                writableDatabase,
                releaseId
            );

            // Returning from inside try still runs finally, which commits the read-only
            // transaction; success stays false, so no broadcast is sent.
            if (JSAObjectUtil.areEqual(cacheState, release.getCacheState())) {

                /* no need to update */
                return true;

            } else {

                /* update model locally */
                release.setCacheState(
                    cacheState
                );

                /* save to db */
                release.save(
                    writableDatabase
                );

                /* success */
                success = true;
            }

        } catch (RuntimeException e) {
            // Logged only in debug mode; the exception is rethrown either way.
            if (SDIApplication.isDebugMode()) {
                JSALogUtil.logError(
                    "error updating release cache state: " + releaseId,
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

            // Always called, so the transaction begun above is closed even while the exception
            // propagates.
            writableDatabase.endTransaction();
        }

        // Sent after endTransaction, so the saved state is committed before receivers are told.
        if (success) {

            /* send broadcast */
            Intent intent = new Intent(
                "release_cache_state_updated"
            );

            intent.putExtra(
                "broadcast_extra_release_id",
                releaseId
            );

            // The enum goes in as a Serializable extra; receivers read it back under the same key.
            intent.putExtra(
                "broadcast_extra_release_cache_state",
                cacheState
            );

            JSABroadcastSender.sendBroadcast(
                context,
                intent
            );
        }

        return success;
    }

    /**
     * A bundle without release_id yields the -1 default, which is rejected before the database is
     * opened.
     */
    @Override
    public Boolean runJob(Context context, Bundle bundle, Handler handler) throws Exception {

        /* get release id from bundle */
        final long releaseId = bundle.getLong(
            "release_id",
            -1L
        );

        if (releaseId == -1L) {
            throw new IllegalArgumentException("release invalid");
        }

        SQLiteDatabase writableDatabase = SDIApplication.getDatabaseHelper().getWritableDatabase();

        return updateReleaseCacheState(
            context,
            writableDatabase,
            releaseId
        );
    }

    /**
     * Returns false as the job's result after a debug toast and a log entry.
     */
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
            new Class[] {SDIUpdateReleaseCacheStateJob.class}
        );

        return false;
    }
}
