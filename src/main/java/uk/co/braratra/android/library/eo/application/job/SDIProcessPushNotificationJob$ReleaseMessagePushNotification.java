package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;

class ReleaseMessagePushNotification extends SDIProcessPushNotificationJob.MessagePushNotification {

  private static final long serialVersionUID = 8629013875610663087L;
  private final long mReleaseId;

  private ReleaseMessagePushNotification(final Intent intent) {

    super(intent);

    // A result of -1 counts as missing, so a release id of -1 cannot be carried and construction
    // fails.
    mReleaseId = SDIProcessPushNotificationJob.getLongExtra(intent, "release_id", -1L);
    if (mReleaseId == -1) {
      throw new IllegalArgumentException("intent must contain release id");
    }

  }

  @Override
  public SDIProcessPushNotificationJob.MessageType getMessageType() {
    return SDIProcessPushNotificationJob.MessageType.RELEASE_MESSAGE;
  }

  @Override
  public void open(final Context context) {

    super.open(context);

    // build intent
    final SDIShopReleaseActivity.ActivityExtras extras = new SDIShopReleaseActivity.ActivityExtras();
    // Only the release id is set. trackSdiId keeps its default value.
    extras.releaseSdiId = mReleaseId;
    final Intent intent = SDIShopReleaseActivity.createIntentFromExtras(context, extras, null);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);

  }

  @Override
  public String getKey() {
    // The key is the decimal id, so release 12345 gives "12345".
    return Long.toString(mReleaseId);
  }

}
