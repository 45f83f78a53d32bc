package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.model.SDIShopHomeModel;

/**
 * Moves session-purchased tracks that already exist in the database into the download queue.
 */
public class SDIUpdateSessionPurchasedDownloadQueueJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    @Override
    public Boolean runJob(Context context, Bundle bundle, Handler handler, JSAStoppableProcess process) throws Exception {
        SQLiteDatabase readableDatabase = SDIApplication.getDatabaseHelper().getReadableDatabase();
        SDIShopHomeModel sessionModel = SDIApplication.getApplicationModel().getShopHomeModel();

        // An id whose track is not stored yet stays in the session list for a later run. Each
        // found id is queued and then removed one at a time, never as a batch. The ids are the
        // library tracks' row ids, as the queue takes them.
        for (long trackId : sessionModel.getSessionPurchasedDownloadIds()) {
            SDITrack track = SDITrack.findById(
                readableDatabase,
                trackId
            );

            if (track != null) {
                SDIAddToDownloadQueueJob.addToDownloadQueue(
                    context,
                    readableDatabase,
                    new long[] {trackId},
                    false
                );

                sessionModel.removeSessionPurchasedDownloadId(
                    trackId
                );
            }
        }

        return true;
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
            new Class[] {SDIUpdateReleaseCacheStateJob.class}
        );

        return false;
    }
}
