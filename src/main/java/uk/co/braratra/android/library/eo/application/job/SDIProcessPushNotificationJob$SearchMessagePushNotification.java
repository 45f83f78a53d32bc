package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.ui.shop.SDIShopSearchActivity;

class SearchMessagePushNotification extends SDIProcessPushNotificationJob.MessagePushNotification {

  private static final long serialVersionUID = -6625513058342212640L;
  private final String mQueryString;

  private SearchMessagePushNotification(final Intent intent) {
    super(intent);
    // The query is optional. A null query is passed as-is to the search screen and also becomes
    // the analytics key.
    mQueryString = intent.getExtras().getString("query_string");
  }

  @Override
  public SDIProcessPushNotificationJob.MessageType getMessageType() {
    return SDIProcessPushNotificationJob.MessageType.SEARCH_MESSAGE;
  }

  @Override
  public void open(final Context context) {
    super.open(context);
    final Intent intent = SDIShopSearchActivity.createIntent(context, getQueryString());
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public String getQueryString() {
    return mQueryString;
  }

  @Override
  public String getKey() {
    return mQueryString;
  }

}
