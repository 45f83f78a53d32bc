/*
 * Builds the RemoteViews for the player notification in a compact and an expanded form. Both
 * public methods resolve a layout from a theme attribute and pass it to one shared builder. The
 * builder turns on the extra release row only when that layout matches the expanded attribute. It
 * sets button visibility and icons, fills the title and subtitle text, and binds each button to a
 * PendingIntent from SDIPlayerService that carries a player command string. While a cast session
 * is connected, the subtitle shows the cast device name instead of the artist.
 */
package uk.co.braratra.android.library.util;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;
import uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastMediaPlayer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

public class SDIAppNotificationUtil {

    /**
     * playerState must not be null, because isPlaying() is called on it unconditionally.
     * playableItem may be null, in which case the title falls back to the app name and the
     * subtitle row is made invisible. Any layoutId other than the expanded one is treated as
     * compact.
     */
    private static RemoteViews createViews(Context context, SDIPlayableItem playableItem,
                                           SDIRemoteMediaPlayer.State playerState,
                                           int layoutId,
                                           VideoCastManager videoCastManager) {

        // Whether extras are shown depends only on the layout's identity. If a theme resolves both
        // attributes to the same resource, the compact call also gets the release row.
        boolean showExtendedViews = (layoutId == JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_layout_player_expanded).resourceId);

        RemoteViews notificationView = new RemoteViews(context.getPackageName(), layoutId);

        // is this device the one casting?
        String castingDeviceIdentifier = SDIChromecastMediaPlayer.getSenderDeviceId("", videoCastManager);
        // isCasting requires both a connected session and a sender device id that equals this
        // device's id. A session started from another device leaves it false.
        boolean isCasting = (videoCastManager != null && videoCastManager.isConnected() && castingDeviceIdentifier.equals(JSADeviceUtil.getDeviceId(context)));

        // setup visibility of buttons
        notificationView.setViewVisibility(R.id.pause_play_imagebutton, View.VISIBLE);
        notificationView.setViewVisibility(R.id.next_imagebutton, View.VISIBLE);
        // Previous is hidden only in the compact layout while this device casts. For example,
        // isCasting true with compact gives GONE, and isCasting true with expanded gives VISIBLE.
        notificationView.setViewVisibility(R.id.previous_imagebutton, (isCasting && !showExtendedViews) ? View.GONE : View.VISIBLE);

        // The divider is shown only on releases before Lollipop.
        notificationView.setViewVisibility(R.id.divider, JSADeviceUtil.isLollipopOrLater() ? View.GONE : View.VISIBLE);

        // setup button images
        int pausePlayResourceId = (playerState.isPlaying() || playerState.isPreparing()) ? JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_player_pause).resourceId : JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_player_play).resourceId;
        // The toggle shows the pause icon while the player is playing or preparing, and the play
        // icon otherwise, so it always offers the opposite action.
        notificationView.setImageViewResource(R.id.pause_play_imagebutton, pausePlayResourceId);
        notificationView.setImageViewResource(R.id.next_imagebutton, JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_player_next).resourceId);
        notificationView.setImageViewResource(R.id.previous_imagebutton, JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_player_previous).resourceId);
        notificationView.setImageViewResource(R.id.close_imagebutton, JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_close).resourceId);

        // setup the text
        notificationView.setTextViewText(R.id.track_title_textview, (playableItem != null) ? playableItem.getTrackTitle() : context.getString(R.string.app_name));

        // This tests for any connected session, not just one started here, so the subtitle
        // switches to the casting text even when isCasting is false.
        if (videoCastManager != null && videoCastManager.isConnected()) { // is this notification for a cast app?

            // With no item, the text is set to null and the view made INVISIBLE rather than GONE,
            // so the row keeps its space.
            notificationView.setTextViewText(R.id.track_artist_name_textview, (playableItem != null) ? context.getString(R.string.ccl_casting_to_device, videoCastManager.getDeviceName()) : null);
            notificationView.setViewVisibility(R.id.track_artist_name_textview, (playableItem != null) ? View.VISIBLE : View.INVISIBLE);
        } else {
            // With no item, the unknown-artist text is still set but the view is INVISIBLE, so
            // that placeholder is never actually seen.
            notificationView.setTextViewText(R.id.track_artist_name_textview, (playableItem != null) ? playableItem.getArtistTitle() : context.getString(R.string.unknown_artist_name));
            notificationView.setViewVisibility(R.id.track_artist_name_textview, (playableItem != null) ? View.VISIBLE : View.INVISIBLE);
        }

        // setup intents for buttons
        PendingIntent pausePlayIntent = SDIPlayerService.createServicePendingIntent(context, "external_toggle_start_pause_player", PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.pause_play_imagebutton, pausePlayIntent);

        PendingIntent nextIntent = SDIPlayerService.createServicePendingIntent(context, "external_go_next_track", PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.next_imagebutton, nextIntent);

        PendingIntent previousIntent = SDIPlayerService.createServicePendingIntent(context, "external_go_previous_or_restart_track", PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.previous_imagebutton, previousIntent);

        PendingIntent stopIntent = SDIPlayerService.createServicePendingIntent(context, "external_stop_player", PendingIntent.FLAG_UPDATE_CURRENT);
        // The close button sends the stop command, not a dismiss.
        notificationView.setOnClickPendingIntent(R.id.close_imagebutton, stopIntent);

        if (showExtendedViews) {

            // While casting, the subtitle row already holds the device text, so the release row
            // shows the artist instead of the release title.
            if (videoCastManager != null && videoCastManager.isConnected()) { // is this notification for a cast app?

                notificationView.setTextViewText(R.id.release_title_textview, (playableItem != null) ? playableItem.getArtistTitle() : context.getString(R.string.unknown_artist_name));
                notificationView.setViewVisibility(R.id.release_title_textview, (playableItem != null) ? View.VISIBLE : View.INVISIBLE);
            } else {
                notificationView.setTextViewText(R.id.release_title_textview, (playableItem != null) ? playableItem.getReleaseTitle() : null);
                notificationView.setViewVisibility(R.id.release_title_textview, (playableItem != null) ? View.VISIBLE : View.INVISIBLE);
            }
        }

        return notificationView;
    }

    /**
     * The compact layout comes from the theme attribute, so a theme can swap layouts without code
     * changes.
     */
    public static RemoteViews createCompactViews(Context context, SDIPlayableItem playableItem, SDIRemoteMediaPlayer.State playerState, VideoCastManager videoCastManager) {
        return createViews(context, playableItem, playerState, JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_layout_player).resourceId, videoCastManager);
    }

    public static RemoteViews createExpandedViews(Context context, SDIPlayableItem playableItem, SDIRemoteMediaPlayer.State playerState, VideoCastManager videoCastManager) {
        return createViews(context, playableItem, playerState, JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_layout_player_expanded).resourceId, videoCastManager);
    }
}
