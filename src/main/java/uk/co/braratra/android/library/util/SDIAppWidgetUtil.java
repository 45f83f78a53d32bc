/*
 * Builds the home-screen widget's views from the application model's player state and applies them
 * to every placed SDIAppWidget instance. The two-argument updateWidgets redraws at once with the
 * placeholder cover. It then goes on only when there is a current item, at least one placed widget
 * and a non-empty cover URL. In that case it loads the cover on a background thread through
 * SDIImageLoader and hands the result to an SDIAppWidgetImageLoadHandler. The play/pause, next and
 * previous buttons send action strings to SDIPlayerService through pending intents, and a tap on
 * the cover opens the application's launch activity.
 */
package uk.co.braratra.android.library.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.appwidget.SDIAppWidget;
import uk.co.braratra.android.library.imageloader.SDIDownloadImageJob;
import uk.co.braratra.android.library.imageloader.SDIImageLoader;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Draws the home-screen widgets: the current track, its cover and the player's controls.
 */
public class SDIAppWidgetUtil {

    /**
     * Redraws every widget from the player's state, then (when there are widgets) loads the
     * current track's cover in the background and redraws them with it.
     */
    public static void updateWidgets(@NonNull final Context context, @NonNull final SDIApplicationModel model) {
        // Drawing with a null cover first shows the current title and placeholder straight away,
        // without waiting on the network.
        updateWidgets(context, model, null);

        final SDIPlayableItem playableItem = model.getPlayerModel().getCurrentItem();
        // This skips the thread and the download when no widget is placed; the three-argument
        // method repeats the id check for its own callers.
        if (playableItem == null || AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, SDIAppWidget.class)).length == 0) {
            return;
        }
        // The cover size is in pixels from a dimension resource, so the requested URL and the
        // job's size match the widget's image slot.
        final int coverSize = context.getResources().getDimensionPixelSize(R.dimen.util_app_widget_cover_size);
        final String coverUrl = playableItem.getCoverUrl(coverSize);
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        // The thread captures only the application context, not whatever context the caller passed
        // in.
        final Context applicationContext = context.getApplicationContext();
        final SDIDownloadImageJob.JobItem jobItem = new SDIDownloadImageJob.JobItem(playableItem.getSourceTrackId(), coverUrl, coverSize);
        // Each call that gets past the checks above starts its own named thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // the handler redraws the widgets with the cover once it is loaded
                    new SDIImageLoader.ImageLoadHandler(applicationContext, new SDIAppWidgetImageLoadHandler())
                            .loadBitmap(jobItem, null, new SDIDownloadImageJob.Result());
                } catch (final Exception e) {
                    // A failed load is only logged, and the widgets keep the placeholder drawn by
                    // the first redraw.
                    JSALogUtil.logError("error loading the widget's cover", e);
                }
            }
        }, "SDIAppWidgetUtil.loadCover").start();
    }

    /**
     * Redraws every widget from the player's state, with the given cover.
     *
     * @param cover the current track's cover, or null for the placeholder
     */
    public static void updateWidgets(@NonNull final Context context, @NonNull final SDIApplicationModel model, @Nullable final Bitmap cover) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SDIAppWidget.class));
        // With no placed widgets, no RemoteViews are built at all.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }

        final SDIPlayableItem playableItem = model.getPlayerModel().getCurrentItem();
        final SDIPlayerServiceUtil.PlayerState playerState = model.getPlayerModel().getPlayerState();
        // A null player state counts as not playing, so the play icon is shown.
        final boolean playing = playerState != null && playerState.isPlayingOrPreparing();

        // One RemoteViews is built and applied to every widget id, so all instances show the same
        // content.
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.util_app_widget);

        // track
        if (playableItem != null) {
            views.setTextViewText(R.id.util_app_widget_title, playableItem.getTrackTitle());
            views.setTextViewText(R.id.util_app_widget_artist, playableItem.getArtistTitle());
        } else {
            views.setTextViewText(R.id.util_app_widget_title, context.getString(R.string.util_nothing_playing));
            views.setTextViewText(R.id.util_app_widget_artist, null);
        }
        if (cover != null) {
            views.setImageViewBitmap(R.id.util_app_widget_cover, cover);
        } else {
            views.setImageViewResource(R.id.util_app_widget_cover, R.drawable.util_app_widget_cover_placeholder);
        }

        // controls
        views.setImageViewResource(R.id.util_app_widget_play_pause, playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Each control carries a distinct action string for the player service.
        // FLAG_UPDATE_CURRENT makes a matching pending intent that already exists take the new
        // intent's extras.
        views.setOnClickPendingIntent(R.id.util_app_widget_play_pause,
                SDIPlayerService.createServicePendingIntent(context, "external_toggle_start_pause_player", PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.util_app_widget_next,
                SDIPlayerService.createServicePendingIntent(context, "external_go_next_track", PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.util_app_widget_previous,
                SDIPlayerService.createServicePendingIntent(context, "external_go_previous_or_restart_track", PendingIntent.FLAG_UPDATE_CURRENT));

        // a tap elsewhere opens the application
        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then the cover gets no tap action.
        if (launchIntent != null) {
            // FLAG_IMMUTABLE stops the widget host from changing the launch intent before it is
            // sent.
            views.setOnClickPendingIntent(R.id.util_app_widget_cover,
                    PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        // One call updates every widget id with the views built above.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
