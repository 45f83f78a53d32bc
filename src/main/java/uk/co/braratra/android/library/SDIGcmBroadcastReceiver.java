package uk.co.braratra.android.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.eo.application.util.SDIUiApplicationJobUtil;

/**
 * Receives the push messages Google Cloud Messaging delivers (com.google.android.c2dm.intent.RECEIVE)
 * and hands each to the push notification service, which shows it.
 */
public class SDIGcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        SDIUiApplicationJobUtil.ProcessPushNotificationIntentService.enqueue(context, intent);
    }
}
