/*
 * Empties the queue of user-requested downloads as a background job that reads nothing from its
 * bundle. After deleting the queued USER-source rows, it marks the in-memory download queue dirty
 * and sends two broadcasts so that interested receivers learn the queue has changed.
 */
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

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;

public class SDIClearDownloadQueueJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    @Override
    public Boolean runJob(Context context, Bundle bundle, Handler callbackHandler) throws Exception {

        // clear the download queue
        SDIDbHelper dbHelper = SDIApplication.getDatabaseHelper();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Only queued rows from the USER source are removed; queued downloads from any other
        // source stay in the table.
        SDIDownloadTrack.deleteQueuedDownloads(db, new SDIDownloadTrack.DownloadSource[] { SDIDownloadTrack.DownloadSource.USER });

        // update the download service
        SDIApplication.getDownloadQueue().setDirty(true);

        // send some broadcasts to update interested parties
        JSABroadcastSender.sendBroadcast(context, "download_queue_modified");
        // Two broadcasts go out, one with a short action name and one with the fully qualified
        // service action, so receivers registered for either one are notified.
        JSABroadcastSender.sendBroadcast(context, "uk.co.braratra.android.library.service.DOWNLOAD_ACTION_QUEUE_MODIFIED");

        // success
        return true;
    }

    @Override
    public Boolean onJobError(Context context, Bundle bundle, Exception e, Handler callbackHandler) {
        SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(context, "error in " + this.getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + this.getClass().getSimpleName(), e, SDIClearDownloadQueueJob.class);
        // Logs the failure under this class and returns null in place of a Boolean result.
        return null;
    }

}
