package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.SDIApplication;

/**
 * This is a silent type: show posts nothing to the user and only starts a locker sync.
 */
class LockerSyncPushNotification extends SDIProcessPushNotificationJob.PushNotification {

  private static final long serialVersionUID = -7096203643293664379L;

  private LockerSyncPushNotification(final Intent intent) {
    super(intent);
  }

  @Override
  public SDIProcessPushNotificationJob.MessageType getMessageType() {
    return SDIProcessPushNotificationJob.MessageType.LOCKER_SYNC;
  }

  @Override
  public void show(final Context context) {

    // kick off sync
    SDIApplication.getInstance().startLockerSync(false);

  }

}
