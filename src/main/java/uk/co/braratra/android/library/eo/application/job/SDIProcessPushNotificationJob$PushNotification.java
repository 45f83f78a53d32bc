package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Serializable because instances travel as the "push_notification" intent extra to the open and
 * dismiss receivers.
 */
abstract class PushNotification implements Serializable {

  private static final long serialVersionUID = -2449555568391162451L;
  private final String mAnalyticsCampaign;
  private final Calendar mAnalyticsTimestamp;

  PushNotification(final Intent intent) {
    mAnalyticsCampaign = intent.getExtras().getString("campaign");
    // Parsing is left to the job. A missing "timestamp" extra passes null to it.
    mAnalyticsTimestamp = SDIProcessPushNotificationJob.parseTimestamp(intent.getExtras().getString("timestamp"));
  }

  public abstract SDIProcessPushNotificationJob.MessageType getMessageType();

  public abstract void show(Context context);

  public Calendar getAnalyticsTimestamp() {
    return mAnalyticsTimestamp;
  }

}
