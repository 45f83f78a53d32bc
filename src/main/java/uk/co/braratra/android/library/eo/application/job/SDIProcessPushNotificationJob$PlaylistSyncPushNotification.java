package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.content.Intent;

/**
 * Unlike the locker sync type, showing this type has no effect, because show is empty.
 */
class PlaylistSyncPushNotification extends SDIProcessPushNotificationJob.PushNotification {

  private static final long serialVersionUID = 9054454968161145982L;

  private PlaylistSyncPushNotification(final Intent intent) {
    super(intent);
  }

  @Override
  public SDIProcessPushNotificationJob.MessageType getMessageType() {
    return SDIProcessPushNotificationJob.MessageType.PLAYLIST_SYNC;
  }

  @Override
  public void show(final Context context) {
  }

}
