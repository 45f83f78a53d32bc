package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.SDIScreenSizeHelper;

class ArtistMessagePushNotification extends SDIProcessPushNotificationJob.MessagePushNotification {

  private static final long serialVersionUID = -3359321850628056130L;
  private final long mArtistId;

  private ArtistMessagePushNotification(final Intent intent) {
    super(intent);

    // A result of -1 counts as a missing id, so an artist id of -1 can never be carried and the
    // constructor throws instead.
    mArtistId = SDIProcessPushNotificationJob.getLongExtra(intent, "artist_id", -1L);
    if (mArtistId == -1) {
      throw new IllegalArgumentException("intent must contain artist id");
    }

  }

  @Override
  public SDIProcessPushNotificationJob.MessageType getMessageType() {
    return SDIProcessPushNotificationJob.MessageType.ARTIST_MESSAGE;
  }

  @Override
  public void open(final Context context) {

    // The open is tracked before the shop screen starts, so it is recorded even if starting the
    // activity fails.
    super.open(context);

    Intent intent = SDIScreenSizeHelper.getShopIntent(context, getArtistId(), 0, null);
    // NEW_TASK is required when starting an activity from a non-activity context, such as the open
    // receiver's context.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);

  }

  public long getArtistId() {
    return mArtistId;
  }

  @Override
  public String getKey() {
    return Long.toString(mArtistId);
  }

}
