/*
 * Reacts to each connectivity broadcast by reading the network state once and passing it to the
 * application model. It then sends queued scrobbles when connected, updates the download
 * notification, and resumes downloads where the device allows them.
 */
package uk.co.braratra.android.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;

/**
 * Receives the network's changes (android.net.conn.CONNECTIVITY_CHANGE): the model's listeners
 * hear of them, and the downloads resume once the network allows them.
 */
public class SDINetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The state is read once, so the model and the scrobble step below see the same value.
        final boolean connected = SDIApplication.getDeviceState().isNetworkConnected();
        SDIApplication.getApplicationModel().notifyNetworkStateChanged(connected);
        if (connected) SDIServerJobUtil.SendLastFmScrobblesIntentService.enqueueQueuedScrobbles(context);
        SDIDatabaseJobLauncher.UpdateDownloadNotificationIntentService.networkStateChanged(context);

        // This is checked on every broadcast, connected or not; resumeDownloads runs only when the
        // device state allows downloads.
        if (SDIApplication.getDeviceState().isDownloadAllowed()) {
            SDIApplication.getDownloader().resumeDownloads();
        }
    }
}
