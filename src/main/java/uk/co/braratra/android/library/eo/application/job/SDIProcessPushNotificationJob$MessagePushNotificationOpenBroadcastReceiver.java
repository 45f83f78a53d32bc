package uk.co.braratra.android.library.eo.application.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nz.co.jsalibrary.android.util.JSALogUtil;

class MessagePushNotificationOpenBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(final Context context, final Intent intent) {
    try {
      // Uses the same extra as the dismiss receiver. open both tracks and launches, and any
      // exception is logged rather than rethrown.
      final SDIProcessPushNotificationJob.MessagePushNotification pushNotification = (SDIProcessPushNotificationJob.MessagePushNotification)intent.getExtras().getSerializable("push_notification");
      pushNotification.open(context);
    }
    catch (Exception e) {
      JSALogUtil.logError("error handling push notification open", e);
    }
  }

}
