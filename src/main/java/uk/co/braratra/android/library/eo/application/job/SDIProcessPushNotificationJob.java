package uk.co.braratra.android.library.eo.application.job;


import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import java.io.Serializable;
import java.util.Calendar;
import javax.inject.Inject;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIScreenSizeHelper;
import uk.co.braratra.android.library.eo.SDIGenre;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.SDIShopEditorialListActivity;
import uk.co.braratra.android.library.ui.SDIShopGenreReleaseArtistListsActivity;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.shop.SDIShopSearchActivity;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Processes a push message: reads its type and content from the message's extras and shows it
 * (a notification that opens the screen it names, or a silent sync).
 */
public class SDIProcessPushNotificationJob extends JDHDaggerBackgroundJob<SDIProcessPushNotificationJob.Result> {

    private static final String EXTRA_MESSAGE = "extra_message";

    /**
     * The message's extra that names its type (a {@link MessageType}'s name).
     */
    private static final String MESSAGE_EXTRA_TYPE = "message_type";

    @Inject
    SDIApplicationModel mModel;

    public SDIProcessPushNotificationJob(final Context context) {
        super(context);
    }

    /**
     * @param message The push message as it was received.
     */
    public static Bundle createBundle(final Intent message) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_MESSAGE, message);
        return bundle;
    }

    /**
     * @return 101 when the message was shown; an unknown type or a message without what its type
     * needs throws (102).
     */
    @Override
    public Result runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        final Intent message = args.getParcelable(EXTRA_MESSAGE);
        if (message == null || message.getExtras() == null) {
            throw new IllegalArgumentException("push message cannot be empty");
        }
        final PushNotification pushNotification = createPushNotification(message);
        pushNotification.show(getContext());
        return new Result(101);
    }

    @Override
    public Result onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        JSALogUtil.logError("error processing push notification", exception);
        return new Result(102);
    }

    private static PushNotification createPushNotification(final Intent message) {
        final String typeName = message.getExtras().getString(MESSAGE_EXTRA_TYPE);
        for (final MessageType type : MessageType.values()) {
            if (type.getName().equals(typeName)) {
                switch (type) {
                    case ARTIST_MESSAGE:
                        return new ArtistMessagePushNotification(message);
                    case TRACK_MESSAGE:
                        return new TrackMessagePushNotification(message);
                    case RELEASE_MESSAGE:
                        return new ReleaseMessagePushNotification(message);
                    case RELEASE_LIST_MESSAGE:
                        return new ReleaseListMessagePushNotification(message);
                    case SEARCH_MESSAGE:
                        return new SearchMessagePushNotification(message);
                    case LOCKER_SYNC:
                        return new LockerSyncPushNotification(message);
                    case PLAYLIST_SYNC:
                        return new PlaylistSyncPushNotification(message);
                }
            }
        }
        throw new IllegalArgumentException("unknown push message type: " + typeName);
    }

    /**
     * @return The extra as a number: push messages carry their values as text, or as a long.
     */
    static long getLongExtra(final Intent intent, final String key, final long defaultValue) {
        final Object value = intent.getExtras().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * @param timestamp The message's time in milliseconds since 1970, as text.
     * @return It as a calendar, or null when there is none or it is not a number.
     */
    static Calendar parseTimestamp(final String timestamp) {
        if (timestamp == null) {
            return null;
        }
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(timestamp.trim()));
            return calendar;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @return The notification of a message: its title, text and ticker; opening it and dismissing
     * it go to the open and dismiss receivers with the message.
     */
    static Notification createNotification(final Context context, final MessagePushNotification pushNotification) {
        final Intent openIntent = new Intent(context, MessagePushNotificationOpenBroadcastReceiver.class);
        openIntent.putExtra("push_notification", pushNotification);
        final Intent dismissIntent = new Intent(context, MessagePushNotificationDismissBroadcastReceiver.class);
        dismissIntent.putExtra("push_notification", pushNotification);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_icon).resourceId);
        builder.setContentTitle(pushNotification.getMessageTitle());
        builder.setContentText(pushNotification.getMessageText());
        builder.setTicker(pushNotification.getMessageTickerText());
        builder.setAutoCancel(true);
        builder.setContentIntent(PendingIntent.getBroadcast(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, 1, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }

    /**
     * Wraps a single int that only the private constructor sets.
     */
    public static final class Result {

      private final int value;

      private Result(final int value) {
        this.value = value;
      }

    }

    /**
     * Declares no fields or methods.
     */
    static final class ResultCode {

    }

    /**
     * Enumeration for push notification types.
     */
    enum MessageType {

      ARTIST_MESSAGE("artist_message"),
      TRACK_MESSAGE("track_message"),
      RELEASE_MESSAGE("release_message"),
      RELEASE_LIST_MESSAGE("release_list_message"),
      SEARCH_MESSAGE("search_message"),
      LOCKER_SYNC("locker_sync"),
      PLAYLIST_SYNC("playlist_sync");

      /**
       * Analytics receives this lower-case name, not the constant's identifier.
       */
      private final String mName;

      private MessageType(final String name) {
        mName = name;
      }

      public String getName() {
        return mName;
      }

    }

    /**
     * Serializable because instances travel as the "push_notification" intent extra to the open and
     * dismiss receivers.
     */
    static abstract class PushNotification implements Serializable {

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

    /**
     * Partial {@link uk.co.braratra.android.library.eo.application.job.SDIProcessPushNotificationJob.PushNotification} implementation for a standard message.
     */
    static abstract class MessagePushNotification extends SDIProcessPushNotificationJob.PushNotification {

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
        final String sdiUsername = SDIApplication.getApplicationModel().getUser().getUsername();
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
        final String sdiUsername = SDIApplication.getApplicationModel().getUser().getUsername();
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
        final String sdiUsername = SDIApplication.getApplicationModel().getUser().getUsername();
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

    static class ArtistMessagePushNotification extends SDIProcessPushNotificationJob.MessagePushNotification {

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

    static class TrackMessagePushNotification extends SDIProcessPushNotificationJob.MessagePushNotification {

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

    static class ReleaseMessagePushNotification extends SDIProcessPushNotificationJob.MessagePushNotification {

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

    static class ReleaseListMessagePushNotification extends SDIProcessPushNotificationJob.MessagePushNotification {

      private static final long serialVersionUID = 7277669198334115617L;
      private final String mEditorialKey;
      private final String mPageKey;
      private final String mGenreKey;

      /**
       * None of the three keys is required here. The editorial-or-page check only happens in open and
       * getKey.
       */
      private ReleaseListMessagePushNotification(final Intent intent) {
        super(intent);
        mEditorialKey = intent.getExtras().getString("editorial_key");
        mPageKey = intent.getExtras().getString("page_key");
        mGenreKey = intent.getExtras().getString("genre_key");
      }

      private Intent buildEditorialIntent(final Context context) {
        return SDIShopEditorialListActivity.createIntent(context, getEditorialKey(), getMessageTitle());
      }

      private Intent buildGenreIntent(final Context context) {

        // For an unknown genre id, the message title is shown as the genre name.
        final SDIGenre genre = SDIGenre.findBySdiId(getGenreKey());

        final String genreName;
        if (genre != null) {
          genreName = genre.getName();
        }
        else {
          genreName = getMessageTitle();
        }

        return SDIShopGenreReleaseArtistListsActivity.createIntent(context, genreName, getGenreKey());

      }

      private Intent buildPageIntent(final Context context) {

        // get start page
        String startPage = null;
        final String pageKey = getPageKey();
        // Only "top_albums", "top_tracks" and "new_releases" are accepted. Any other value, or null,
        // throws IllegalStateException when the notification is opened.
        if (pageKey != null) {

          if (pageKey.equals("top_albums")) {
            startPage = "top_albums";
          }
          else if (pageKey.equals("top_tracks")) {
            startPage = "top_tracks";
          }
          else if (pageKey.equals("new_releases")) {
            startPage = "new_releases";
          }

          else {
            throw new IllegalStateException("unknown page key: " + pageKey);
          }

        }
        else {
          throw new IllegalStateException("page key cannot be null");
        }

        // build intent
        final Intent intent = SDIShopHelper.createShopIntent(context, false, null);
        // The chosen start page is passed to the shop screen in the "extra_initial_page" extra.
        intent.putExtra("extra_initial_page", startPage);

        return intent;

      }

      @Override
      public SDIProcessPushNotificationJob.MessageType getMessageType() {
        return SDIProcessPushNotificationJob.MessageType.RELEASE_LIST_MESSAGE;
      }

      @Override
      public void open(final Context context) {

        super.open(context);

        // build intent
        final Intent intent;
        // The editorial key wins over the page key. The page key "genre" routes by the genre key, and
        // other page keys go to a shop page.
        if (mEditorialKey != null) {
          intent = buildEditorialIntent(context);
        }
        else if (mPageKey != null) {

          if (mPageKey.equals("genre")) {
            intent = buildGenreIntent(context);
          }
          else {
            intent = buildPageIntent(context);
          }

        }
        else {
          throw new IllegalArgumentException("both editorial and page keys cannot be null");
        }

        // launch intent
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

      }

      public String getEditorialKey() {
        return mEditorialKey;
      }

      @Override
      public String getKey() {
        // Follows the same order as open, so the analytics key matches the screen shown. For example,
        // page key "genre" with genre key "rock" gives "rock", and the genre key may be null.
        if (mEditorialKey != null) {
          return mEditorialKey;
        }
        else if (mPageKey != null) {

          if (mPageKey.equals("genre")) {
            return mGenreKey;
          }

          return mPageKey;

        }
        else {
          throw new IllegalArgumentException("both editorial and page keys cannot be null");
        }
      }

      public String getPageKey() {
        return mPageKey;
      }

      public String getGenreKey() {
        return mGenreKey;
      }

    }

    static class SearchMessagePushNotification extends SDIProcessPushNotificationJob.MessagePushNotification {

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

    /**
     * This is a silent type: show posts nothing to the user and only starts a locker sync.
     */
    static class LockerSyncPushNotification extends SDIProcessPushNotificationJob.PushNotification {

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
        SDIApplication.startLockerSync(false);

      }

    }

    /**
     * Like the locker sync type, showing this type starts a sync: of the user's playlists.
     */
    static class PlaylistSyncPushNotification extends SDIProcessPushNotificationJob.PushNotification {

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

        // kick off sync
        SDIApplication.getDataHub().syncPlaylists().subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
          @Override
          public void call(final Boolean synced) {
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(final Throwable error) {
            JSALogUtil.logError("error syncing playlists", error);
          }
        });

      }

    }

    public static class MessagePushNotificationOpenBroadcastReceiver extends BroadcastReceiver {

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

    public static class MessagePushNotificationDismissBroadcastReceiver extends BroadcastReceiver {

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
}
