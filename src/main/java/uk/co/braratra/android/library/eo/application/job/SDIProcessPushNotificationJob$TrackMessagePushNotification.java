package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;

class TrackMessagePushNotification extends SDIProcessPushNotificationJob.MessagePushNotification {

  private static final long serialVersionUID = -8944133658858533245L;
  private final long mTrackId;
  private final long mReleaseId;

  private TrackMessagePushNotification(final Intent intent) {

    super(intent);

    // Both ids are required. The track id is checked first, so an intent missing both reports the
    // track id.
    mTrackId = SDIProcessPushNotificationJob.getLongExtra(intent, "track_id", -1L);
    if (mTrackId == -1) {
      throw new IllegalArgumentException("intent must contain track id");
    }

    mReleaseId = SDIProcessPushNotificationJob.getLongExtra(intent, "release_id", -1L);
    if (mReleaseId == -1) {
      throw new IllegalArgumentException("intent must contain release id");
    }

  }

  @Override
  public SDIProcessPushNotificationJob.MessageType getMessageType() {
    return SDIProcessPushNotificationJob.MessageType.TRACK_MESSAGE;
  }

  @Override
  public void open(final Context context) {

    super.open(context);

    // build intent
    final SDIShopReleaseActivity.ActivityExtras extras = new SDIShopReleaseActivity.ActivityExtras();
    extras.releaseSdiId = mReleaseId;
    // The release id and the track id both go to the release screen.
    extras.trackSdiId = mTrackId;
    final Intent intent = SDIShopReleaseActivity.createIntentFromExtras(context, extras, null);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);

  }

  @Override
  public String getKey() {
    // The key joins both ids, so track 42 on release 7 gives "42:7".
    return mTrackId + ":" + mReleaseId;
  }

}
