/*
 * After the base receiver handles the broadcast, starts the push-notification tag update service,
 * but only when the device state reports a network connection and push is enabled in preferences.
 */
package uk.co.braratra.android.library;

import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.eo.application.util.SDIUiApplicationJobUtil;

/**
 * Receives network status changes and updates the push notification tags when connected
 */
public class SDIUiNetworkStateChangeReceiver extends SDINetworkStateChangeReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base handling runs first, before the connection check.
        super.onReceive(context, intent);

        final boolean isOnline = SDIApplication.getDeviceState().isNetworkConnected();
        final boolean isReachable = SDIApplication.getDeviceState().isNetworkConnected();

        if (isOnline && isReachable && SDIApplication.getPreferencesModel().isPushEnabled()) {
            SDIUiApplicationJobUtil.UpdatePushNotificationTagsIntentService.start(context);
        }
    }
}
