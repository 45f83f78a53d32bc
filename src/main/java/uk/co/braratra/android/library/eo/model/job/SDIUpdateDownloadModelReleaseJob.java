/*
 * Background job that works out which releases can be offered for download and hands them to the
 * download model. It reads the database, collects the track ids of STORE-sourced download tracks
 * in four state codes, maps those to release ids, and then counts each release's tracks in the
 * NO_TRACK_CACHED state. A release is kept only when that count is zero or absent. runJob returns
 * true when it finishes, while onJobError shows a debug toast, logs the failure and returns null.
 */
package uk.co.braratra.android.library.eo.model.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.eo.SDIDownloadTrack.DownloadSource;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.model.SDIDownloadModel;

/**
 * Background job that passes release ids, filtered by the cache state of their tracks, to the download model
 */
public class SDIUpdateDownloadModelReleaseJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    @Override public Boolean runJob(final Context context, final Bundle parameters, final Handler backgroundHandler) throws Exception {

        // get download model
        final SDIDownloadModel downloadModel = SDIApplication.getApplicationModel().getDownloadModel();

        // get database
        final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getReadableDatabase();

        // get the release ids of the tracks in the given download states
        final SDIDownloadTrack.DownloadSource[] downloadableSources = new SDIDownloadTrack.DownloadSource[]{
                SDIDownloadTrack.DownloadSource.STORE,
        };
        // Nested calls run inside out: track ids filtered by state code and source, converted to
        // long[], mapped to their release ids, and converted to long[] again.
        final long[] releaseIds = JSAArrayUtil.toLongArray(
                SDITrack.getReleaseIds(
                        database,
                        JSAArrayUtil.toLongArray(SDIDownloadTrack.getTrackIds(
                                database,
                                new int[]{0, 2, -1, -2},
                                downloadableSources
                        ))
                )
        );

        // for each release count the tracks in the given cache state
        final Map<Long, Integer> cacheState = SDITrack.getCacheStateTrackCounts(
                database,
                releaseIds,
                new SDITrack.CacheState[]{
                        SDITrack.CacheState.NO_TRACK_CACHED
                },
                downloadableSources
        );
        final List<Long> downloadableReleaseIds = new ArrayList<Long>();
        for(final long releaseId : releaseIds) {
            // A release missing from the map gives null rather than zero. For example, with
            // releaseIds {7, 9} and counts {7: 3}, release 7 is dropped and release 9 is kept.
            final Integer trackCount = cacheState.get(releaseId);
            if(trackCount == null || trackCount == 0) {
                downloadableReleaseIds.add(releaseId);
            }
        }
        // The list is passed even when empty, so the model always gets the latest result of this
        // run.
        downloadModel.setDownloadableReleaseIds(downloadableReleaseIds);

        // successful
        return true;
    }

    /**
     * Returning null rather than false lets a caller tell an error apart from the true of a normal
     * run.
     */
    @Override public Boolean onJobError(final Context context, final Bundle data, final Exception e, final Handler backgroundHandler) {
        final String message = "problem in " + getClass().getSimpleName();
        JSAShowDebugToastRunnable.showToast(context, message, Toast.LENGTH_LONG);
        JSALogUtil.logError(message, e, new Class[]{SDIUpdateDownloadModelReleaseJob.class});
        return null;
    }
}
