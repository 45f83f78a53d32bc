/*
 * Background job that posts, updates and cancels the download notifications, choosing its action
 * from a type string stored in the job's Bundle. The static create...Bundle factories build those
 * Bundles, and runJob dispatches on the type. A missing type counts as update, and an unknown one
 * throws. Update combines USER-source download counts from the database with per-item byte
 * progress from the downloader to show an ongoing progress notification. Halt removes that
 * notification and then shows a completion, network error or storage folder error notification.
 * Each kind has its own fixed id, so later state-change runs can cancel just the matching error
 * notification.
 */
package uk.co.braratra.android.library.eo.database.job;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.util.SDIDownloadUtil;
import uk.co.braratra.playback.download.SDDownloader;

/**
 * runJob returns true whenever the chosen branch finishes without throwing; the result carries no
 * other information.
 */
public class SDIUpdateDownloadNotificationJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean>
{
    /**
     * Bundle key read by runJob to choose the branch; every create...Bundle factory writes exactly
     * one of the TYPE_ values under it.
     */
    private static final String EXTRA_KEY_NOTIFICATION_TYPE = "notification_type";

    private static final String TYPE_REMOVE_IN_PROGRESS_NOTIFICATION = "remove_in_progress_notification";
    private static final String TYPE_EXTERNAL_STORAGE_STATE_CHANGE = "external_storage_state_change";
    private static final String TYPE_NETWORK_STATE_CHANGE = "network_state_change";
    private static final String TYPE_HALT = "halt";
    private static final String TYPE_UPDATE = "update";

    /**
     * Shared across all runs so that successive progress updates modify and repost the same
     * builder. It is created lazily on the first progress update, using the Context passed at that
     * time.
     */
    private static NotificationCompat.Builder notificationBuilder;

    public static Bundle createRemoveInProgressBundle() {
        Bundle b = new Bundle();
        b.putString(EXTRA_KEY_NOTIFICATION_TYPE, TYPE_REMOVE_IN_PROGRESS_NOTIFICATION);
        return b;
    }

    public static Bundle createUpdateBundle() {
        Bundle b = new Bundle();
        b.putString(EXTRA_KEY_NOTIFICATION_TYPE, TYPE_UPDATE);
        return b;
    }

    public static Bundle createHaltBundle() {
        Bundle b = new Bundle();
        b.putString(EXTRA_KEY_NOTIFICATION_TYPE, TYPE_HALT);
        return b;
    }

    public static Bundle createNetworkStateChangeBundle() {
        Bundle b = new Bundle();
        b.putString(EXTRA_KEY_NOTIFICATION_TYPE, TYPE_NETWORK_STATE_CHANGE);
        return b;
    }

    public static Bundle createExternalStorageStateChangeBundle() {
        Bundle b = new Bundle();
        b.putString(EXTRA_KEY_NOTIFICATION_TYPE, TYPE_EXTERNAL_STORAGE_STATE_CHANGE);
        return b;
    }

    @Override
    public Boolean runJob(Context context, Bundle data, Handler handler, JSAStoppableProcess stoppableProcess) throws Exception {
        // A Bundle without this key, for example an empty Bundle, yields null here and is handled
        // as an update.
        String type = data.getString(EXTRA_KEY_NOTIFICATION_TYPE);
        if(type == null) {
            type = TYPE_UPDATE;
        }

        if(type.equals(TYPE_UPDATE)) {
            updateDownloadProgress(context, SDIApplication.getDatabaseHelper().getWritableDatabase());

        } else if(type.equals(TYPE_HALT)) {
            // The ongoing progress notification is removed first, whichever outcome notification
            // (if any) follows.
            cancelDownloadNotification(context);

            // halting completely, so see whether we need to notify user (downloads finished or errored)
            SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();
            // Counts USER-source downloads in the two state codes passed. Only a result of zero
            // leads to the completion notification.
            int numNotFinished = SDIDownloadTrack.countDownloads(db, new int[] { 2, 0 }, new SDIDownloadTrack.DownloadSource[] { SDIDownloadTrack.DownloadSource.USER });

            boolean networkAvailable = SDIDownloadUtil.canQueueDownload(context);
            boolean storageFolderAvailable = SDIApplication.getApplicationModel().isStorageFolderAvailable();

            // Checks run in priority order: completion first, then network, then storage folder.
            // If downloads remain but both network and storage are available, halting only removes
            // the progress notification.
            if(numNotFinished == 0) {
                showDownloadsCompleteNotification(context, db, handler, stoppableProcess);

            } else if(!networkAvailable) {
                showNetworkErrorNotification(context, db, handler);
            } else if(!storageFolderAvailable) {
                showStorageFolderErrorNotification(context, db, handler);
            }

        } else if(type.equals(TYPE_NETWORK_STATE_CHANGE)) {
            boolean networkAvailable = SDIDownloadUtil.canQueueDownload(context);
            // Only a regained network cancels the error notification. Losing the network does
            // nothing here, because the network error notification is posted only from the halt
            // branch.
            if(networkAvailable) {
                cancelErrorNotification(context);
            }
        } else if(type.equals(TYPE_EXTERNAL_STORAGE_STATE_CHANGE)) {
            boolean storageFolderAvailable = SDIApplication.getApplicationModel().isStorageFolderAvailable();
            if(storageFolderAvailable) {
                cancelStorageFolderNotification(context);
            }

        } else if(type.equals(TYPE_REMOVE_IN_PROGRESS_NOTIFICATION)) {
            cancelDownloadNotification(context);
        } else {
            // Thrown out of runJob, so a malformed type never reaches the notification code.
            throw new IllegalArgumentException("notification type unknown: " + type);
        }

        return true;
    }

    @Override
    public Boolean onJobError(Context context, Bundle data, Exception e, Handler handler) {
        SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + getClass().getSimpleName(), e, new Class[] { SDIUpdateDownloadNotificationJob.class });
        return null;
    }

    /**
     * Posts or replaces the ongoing notification under NOTIFICATION_DOWNLOADING. progress is a
     * 0..1 fraction of all tracks. numRemaining and numTotal feed only the "x of y" text.
     */
    private static void showDownloadProgressNotification(Context context, int numRemaining, int numTotal, double progress) {
        // check params
        if (context == null) {
            throw new IllegalArgumentException();
        }

        // fetch resources
        Resources res = context.getResources();

        // intent to show downloads
        Intent recentlyDownloadedTracksIntent = new Intent(context, SDIApplication.getRuntimeConfig().getDownloadsActivityClass());
        recentlyDownloadedTracksIntent.setAction("uk.co.braratra.android.intent.action.VIEW_DOWNLOADS");

        // format text
        int percentage = (int)(progress * 100.0);
        // Caps the text at 99 so an ongoing notification never reads 100%. For example, progress
        // 1.0 gives 100, which becomes 99, while 0.416 gives 41.
        percentage = Math.min(99, percentage);
        // numTotal picks the plural form. The shown completed count is numTotal - numRemaining,
        // raised to at least 1: with 12 total and 12 remaining it reads 1 of 12, and with 6
        // remaining it reads 6 of 12.
        String progressText = res.getQuantityString(R.plurals._notification_percent_of_d_tracks, numTotal, percentage + "%", Math.max(1, numTotal - numRemaining), numTotal);
        String title = context.getString(R.string._notification_downloading_app_music, context.getString(R.string.app_brand));

        if(notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(progressText);
        notificationBuilder.setColor(context.getResources().getColor(JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_highlight_color).resourceId));
        notificationBuilder.setSmallIcon(JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_download_progress).resourceId);
        // Every notification here uses request code 0 with FLAG_UPDATE_CURRENT. Intents that
        // differ in action still produce separate PendingIntents, because the action is part of
        // Intent matching.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, recentlyDownloadedTracksIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // The bar has a maximum of 100 and is set from the raw progress, not from the capped
        // percentage.
        notificationBuilder.setProgress(100, (int)(progress * 100.0), false);
        // Only the first post alerts, so repeated updates under the same id don't sound again.
        // Ongoing keeps the notification from being swiped away until cancelDownloadNotification
        // removes it.
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);

        // notify
        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing the fixed id replaces the previous progress notification instead of adding
        // another.
        mgr.notify(NOTIFICATION_DOWNLOADING, notificationBuilder.build());
    }

    /**
     * Removes only the progress notification; completion and error notifications use other ids and
     * stay.
     */
    private static void cancelDownloadNotification(Context context) {
        if(context == null) {
            throw new IllegalArgumentException();
        }
        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(NOTIFICATION_DOWNLOADING);
    }

    /**
     * Each notification kind has its own id, so notify replaces only its own kind and cancel
     * removes only its own kind.
     */
    private static final int NOTIFICATION_DOWNLOADING = 2;
    private static final int NOTIFICATION_DOWNLOAD_FINISHED = 4;
    private static final int NOTIFICATION_ERROR = 5;
    private static final int NOTIFICATION_ERROR_NO_STORAGE = 6;

    /**
     * The notification is only posted while downloader.isEnabled() returns true; otherwise any existing
     * notification is left unchanged.
     */
    private static void updateDownloadProgress(Context context, SQLiteDatabase db){
        // check params/state
        if(context == null || db == null) {
            throw new IllegalArgumentException();
        }

        SDIApplication.getApplicationModel().getDownloadModel();
        SDIDownloader downloader = SDIApplication.getDownloader();

        // is downloader still running?
        if(downloader.isEnabled()) {
            // get current download counts
            int numComplete = SDIDownloadTrack.countCompletedDownloads(db, new SDIDownloadTrack.DownloadSource[] { SDIDownloadTrack.DownloadSource.USER });
            // All three counts are restricted to USER-source downloads, the same source used when
            // counting for the halt and completion paths.
            int numQueued = SDIDownloadTrack.countQueuedDownloads(db, new SDIDownloadTrack.DownloadSource[] { SDIDownloadTrack.DownloadSource.USER });
            int numTracksItemsToDownload = SDIDownloadTrack.countAllDownloads(db, new SDIDownloadTrack.DownloadSource[]{SDIDownloadTrack.DownloadSource.USER});

            // get the progress of each current download
            List<Double> downloadsProgresses = JSAArrayUtil.map(downloader.getProgressItems(), new JSAArrayUtil.MapFunction<SDDownloader.ProgressItem<?, ?>, Double>() {
                @Override
                public Double map(SDDownloader.ProgressItem<?, ?> progressItem) {
                    double progress;
                    long size = progressItem.getSize();
                    // Converts one active download's bytes into a 0..1 fraction, for example
                    // 3,000,000 of 6,000,000 bytes gives 0.5. A zero size maps to 0 so the
                    // division never produces NaN or infinity.
                    if(size != 0) {
                        progress = (double) progressItem.getBytes() / (double) size;
                    } else {
                        progress = 0;
                    }
                    return progress;
                }
            });

            // Downloads not currently active, plus queued ones, floored at zero before adding
            // queued. Example: 10 in total, 2 active and 3 queued gives max(10 - 2, 0) + 3 = 11.
            int numTracksInDownloadQueue = Math.max(numTracksItemsToDownload - downloadsProgresses.size(), 0) + numQueued;
            int numTracksRemaining = numTracksInDownloadQueue + downloadsProgresses.size();
            // Continuing the example with 4 complete: remaining is 11 + 2 = 13 and total is 4 + 13
            // = 17.
            int numTracksTotal = numComplete + numTracksRemaining;

            // ensure we have some downloads
            if(numTracksTotal != 0) {
                // Runs only when the total is non-zero, which keeps the division below defined.
                // With no downloads, no notification is posted or cancelled.
                double activeTracksProgress = 0;
                for(Double downloadProgress : downloadsProgresses) {
                    activeTracksProgress += downloadProgress;
                }

                // Progress is (numComplete + activeTracksProgress) / numTracksTotal. Example: 4
                // complete, 2 active at 0.5 each summing to 1.0, 12 total gives 5 / 12 = 0.416,
                // shown as 41%.
                double totalProgress = numComplete + activeTracksProgress;
                // Multiplying by the reciprocal is the same as dividing by numTracksTotal.
                double normalisedProgress = 1.0 / (double) numTracksTotal;
                totalProgress *= normalisedProgress;

                // Passes only the non-active count as numRemaining, so active downloads count
                // toward the "x of y" completed figure in the text.
                showDownloadProgressNotification(context, numTracksInDownloadQueue, numTracksTotal, totalProgress);
            }
        }
    }

    /**
     * Posts the completion or failure summary under NOTIFICATION_DOWNLOAD_FINISHED, unless there
     * is nothing complete or failed to report.
     */
    private static void showDownloadsCompleteNotification(Context context, SQLiteDatabase db, Handler handler, JSAStoppableProcess stoppableProcess){
        // check params
        if(context == null || db == null) {
            throw new IllegalArgumentException();
        }

        // The completed and failed counts are read before the clear job runs, so the notification
        // reflects the state as it was before clearing.
        SDIApplication.getApplicationModel().getDownloadModel();

        SDIDownloadTrack.DownloadSource[] sources = new SDIDownloadTrack.DownloadSource[] { SDIDownloadTrack.DownloadSource.USER };

        int numComplete = SDIDownloadTrack.countCompletedDownloads(db, sources);
        int numErrored = SDIDownloadTrack.countFailedDownloads(db, sources);

        if(numComplete == 0 && numErrored == 0) {
            return;
        }

        Bundle clearJobArgs = SDIClearCompletedDownloadsJob.createClearCompletedBundle(sources);
        // The clear job receives the same USER source list, and the Handler and stoppable process
        // passed into this job.
        JSABackgroundJob.Helper.executeJob(new SDIClearCompletedDownloadsJob(), context, clearJobArgs, handler, stoppableProcess);

        // Any failure turns the whole summary into an error notification. For example, 5 complete
        // and 1 failed shows the error text, icon and VIEW_DOWNLOADS action rather than the count.
        boolean errored = numErrored != 0;

        // fetch resources
        Resources res = context.getResources();

        // configure intent to show downloads (errored) or recently downloaded tracks
        Intent recentlyDownloadedTracksIntent = new Intent(context, SDIApplication.getRuntimeConfig().getDownloadsActivityClass());
        recentlyDownloadedTracksIntent.setAction(errored ? "uk.co.braratra.android.intent.action.VIEW_DOWNLOADS" : "uk.co.braratra.android.intent.action.VIEW_RECENTLY_DOWNLOADED");

        String notificationBody;

        if(errored){
            notificationBody = context.getString(R.string._notification_cant_complete_download_error);
        } else {
            // numComplete both selects the plural form and fills the count, for example 3 gives
            // the "3 tracks" form.
            notificationBody = res.getQuantityString(R.plurals._notification_n_tracks_downloaded, numComplete, numComplete);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(errored ? R.string._notification_app_downloads : R.string._notification_app_downloads_complete, context.getString(R.string.app_brand)));
        builder.setContentText(notificationBody);
        builder.setColor(res.getColor(JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_highlight_color).resourceId));
        builder.setSmallIcon(errored ? JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_error).resourceId : JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_done).resourceId);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, recentlyDownloadedTracksIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Unlike the progress notification, this one is dismissed when tapped.
        builder.setAutoCancel(true);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        // notify
        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(NOTIFICATION_DOWNLOAD_FINISHED, builder.build());
    }

    /**
     * Posts under NOTIFICATION_ERROR_NO_STORAGE, which cancelStorageFolderNotification clears once
     * the storage folder is available again. A tap opens the downloads activity class with the
     * stream settings action.
     */
    private static void showStorageFolderErrorNotification(Context context, SQLiteDatabase db, Handler handler) {
        // check params
        if(context == null || db == null) {
            throw new IllegalArgumentException();
        }

        // create intent to show streaming settings
        Intent settingsIntent = new Intent(context, SDIApplication.getRuntimeConfig().getDownloadsActivityClass());
        settingsIntent.setAction("uk.co.braratra.android.intent.action.VIEW_STREAM_SETTINGS");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string._notification_app_downloads, context.getString(R.string.app_brand)));
        builder.setContentText(context.getString(R.string._notification_cant_complete_download_storage_folder_error));
        builder.setSmallIcon(JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_error).resourceId);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        // notify
        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(NOTIFICATION_ERROR_NO_STORAGE, builder.build());
    }

    /**
     * Posts under NOTIFICATION_ERROR, which cancelErrorNotification clears once a download can be
     * queued again. A tap opens the downloads view.
     */
    private static void showNetworkErrorNotification(Context context, SQLiteDatabase db, Handler handler) {
        // check params
        if(context == null || db == null) {
            throw new IllegalArgumentException();
        }

        // configure intent to show download tracks
        Intent downloadTracksIntent = new Intent(context, SDIApplication.getRuntimeConfig().getDownloadsActivityClass());
        downloadTracksIntent.setAction("uk.co.braratra.android.intent.action.VIEW_DOWNLOADS");

        // build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setColor(context.getResources().getColor(JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_highlight_color).resourceId));
        builder.setContentTitle(context.getString(R.string._notification_app_downloads, context.getString(R.string.app_brand)));
        builder.setContentText(context.getString(R.string._notification_cant_complete_download_network_error));
        builder.setSmallIcon(JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_error).resourceId);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, downloadTracksIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        // notify
        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(NOTIFICATION_ERROR, builder.build());
    }

    /**
     * Clears only the network error; a storage folder error notification stays.
     */
    private static void cancelErrorNotification(Context context) {
        if(context == null) {
            throw new IllegalArgumentException();
        }
        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(NOTIFICATION_ERROR);
    }

    /**
     * Clears only the storage folder error; the network error notification stays.
     */
    private static void cancelStorageFolderNotification(Context context) {
        if(context == null) {
            throw new IllegalArgumentException();
        }
        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(NOTIFICATION_ERROR_NO_STORAGE);
    }
}
