package uk.co.braratra.android.library.eo.application.job;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Partial {@link uk.co.braratra.android.library.eo.application.job.SDIProcessPushNotificationJob.PushNotification} implementation for a standard message.
 */
abstract class MessagePushNotification extends SDIProcessPushNotificationJob.PushNotification {

  private static final long serialVersionUID = -8841096237997606565L;
  private final String mMessageTitle;
  private final String mMessageText;
  private final String mMessageTickerText;

  MessagePushNotification(final Intent intent) {

    super(intent);

    // getExtras() is dereferenced directly, so an intent with no extras throws
    // NullPointerException here. A missing key just leaves that field null.
    mMessageTitle = intent.getExtras().getString("message_title");
    mMessageText = intent.getExtras().getString("message_text");
    mMessageTickerText = intent.getExtras().getString("message_ticker_text");

  }

  @Override
  public void show(final Context context) {

    // try and build notification
    final Notification notification = buildNotification(context);
    // When no notification can be built, nothing is posted and no "shown" event is tracked.
    if (notification == null) {
      return;
    }

    // post it to notification manager
    final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The fixed id 8 means each new message notification replaces the previous one instead of
    // stacking.
    notificationManager.notify(8, notification);

    // track it
    final String sdiUsername = SDIApplication.getModel().getUser().getUsername();
    // The "shown" event is tracked only after notify returns. The username comes from the global
    // model.
    SDIAnalyticsUtil.trackPushNotificationShown(getMessageType().getName(), sdiUsername, getKey(), getMessageTitle(), getMessageText(), getAnalyticsTimestamp());

  }

  /**
   * Subclasses call this first and then launch their own screen, so every open is tracked the same
   * way.
   */
  public void open(final Context context) {
    // track it
    final String sdiUsername = SDIApplication.getModel().getUser().getUsername();
    SDIAnalyticsUtil.trackPushNotificationOpened(getMessageType().getName(), sdiUsername, getKey(), getMessageTitle(), getMessageText(), getAnalyticsTimestamp());
  }

  /**
   * Final, so every message type builds its notification through the job's shared helper.
   */
  public final Notification buildNotification(final Context context) {
    return SDIProcessPushNotificationJob.createNotification(context, this);
  }

  /**
   * The key identifies the target in analytics events. Each subclass derives it from its own ids.
   */
  public abstract String getKey();

  public void trackDismiss(final Context context) {
    // track it
    final String sdiUsername = SDIApplication.getModel().getUser().getUsername();
    SDIAnalyticsUtil.trackPushNotificationDismissed(getMessageType().getName(), sdiUsername, getKey(), getMessageTitle(), getMessageText(), getAnalyticsTimestamp());
  }

  public String getMessageTitle() {
    return mMessageTitle;
  }

  public String getMessageText() {
    return mMessageText;
  }

  public String getMessageTickerText() {
    return mMessageTickerText;
  }

}
