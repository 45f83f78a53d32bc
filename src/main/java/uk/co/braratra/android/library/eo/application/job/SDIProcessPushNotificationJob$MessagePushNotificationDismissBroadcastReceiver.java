package uk.co.braratra.android.library.eo.application.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nz.co.jsalibrary.android.util.JSALogUtil;

class MessagePushNotificationDismissBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(final Context context, final Intent intent) {

    try {
      // The notification is read back from the "push_notification" extra. A missing extra, a wrong
      // type or a tracking failure is logged and swallowed, so the receiver never throws.
      final SDIProcessPushNotificationJob.MessagePushNotification pushNotification = (SDIProcessPushNotificationJob.MessagePushNotification)intent.getExtras().getSerializable("push_notification");
      pushNotification.trackDismiss(context);
    }
    catch (Exception e) {
      JSALogUtil.logError("error handling push notification dismissal", e);
    }

  }

}
