/*
 * Posts, updates and cancels one status-bar notification, under a fixed tag and id, about a
 * playlist transfer: a starting message, throttled progress, plain messages and errors. Every post
 * goes through postNotification, and every builder starts from the shared defaults in
 * createBuilder. The static notificationBuilder is kept only across progress updates, so the
 * cancel action is added to it once. showStarting, showError and showMessage set it to null so the
 * next showProgress builds a fresh one. The static lastUpdateTime limits progress posts to one
 * every two seconds.
 */
package uk.co.braratra.android.library.service.remoteservice;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.library.R;

/**
 * SDITransferPlaylistNotification
 * <p/>
 * Shows playlist transfer notification
 *
 */
public class SDITransferPlaylistNotification
{

	// !-- MEMBERS --! //

	public static NotificationCompat.Builder notificationBuilder = null;

	/** To ensure progress notification does not update too often  */
	public static long lastUpdateTime= 0;

	// !-- METHODS --! //

	public static void showStarting(Context context)
	{
		// Dropping the kept builder makes the next showProgress rebuild an ongoing builder with
		// its cancel action, instead of reusing stale text from an earlier transfer.
		notificationBuilder = null;
		NotificationCompat.Builder builder = createBuilder(context);
		builder.setContentText(context.getString(R.string.playlist_transfer_starting));
		builder.setTicker(context.getString(R.string.playlist_transfer_starting));

		postNotification(context, builder.build());
	}

	/**
	 * Updates the notification to show progress of transfer
	 */
	public static void showProgress(Context context, int fileCount, int fileRank, int fileProgress)
	{
		// do not update progress notification too often
		if (System.currentTimeMillis() - lastUpdateTime < 2000)
		{
			// A skipped update is dropped, not queued, so only the next call made after the
			// two-second window reaches the notification; lastUpdateTime is not reset here or in
			// showStarting.
			return;
		}

		// create notification builder
		if (notificationBuilder == null)
		{
			// Ongoing keeps the progress notification from being swiped away; the action sends an
			// intent with action "action_cancel_transfer" to SDITransferPlaylistService, and
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 1.
			notificationBuilder = createBuilder(context);
			notificationBuilder.setOngoing(true);
			notificationBuilder.addAction(JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_cancel).resourceId,
					context.getString(R.string.cancel),
					PendingIntent.getService(context, 1, new Intent(context, SDITransferPlaylistService.class).setAction("action_cancel_transfer"), PendingIntent.FLAG_CANCEL_CURRENT));
		}

		// clear existing notification progress bars
		notificationBuilder.setProgress(0, 0, false);

		// calculate cumulative progress
		int cumulativeProgress = (int) (((float) fileRank / (float) fileCount * 100f) + ((float) fileProgress / (float) fileCount));
		// fileRank is zero-based (shown as fileRank + 1), and each file adds fileProgress /
		// fileCount on top of the finished files' share; e.g. rank 1 of 4 at 50 gives 25 + 12.5 =
		// 37.5, truncated to 37.
		notificationBuilder.setContentText(String.format(context.getString(R.string.playlist_transfer_progress), cumulativeProgress, fileRank + 1,fileCount))
				.setProgress(100, cumulativeProgress, false);

		// The timestamp is taken only after a post, so the two-second window counts from the last
		// update actually shown.
		postNotification(context, notificationBuilder.build());
		lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * Wrapper for the api differences of posting notifications
	 */
	@TargetApi(5)
	private static void postNotification(Context context, Notification notification)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// API 5 and later identify the notification by tag plus id 0; older versions use the tag's
		// hashCode as the int id. cancelNotification uses the same pair, so both must change
		// together.
		if (Build.VERSION.SDK_INT >= 5)
		{
			notificationManager.notify("SDITransferPlaylist", 0, notification);
		}
		else
		{
			notificationManager.notify("SDITransferPlaylist".hashCode(), notification);
		}
	} // END postNotification

	/**
	 * Clears the kept progress builder and replaces the progress notification (same tag and id)
	 * with a dismissable error whose ticker joins the title and errorText.
	 */
	public static void showError(Context context, String errorText)
	{
		notificationBuilder = null;
		NotificationCompat.Builder builder = createBuilder(context);
		builder.setContentTitle(context.getString(R.string.playlist_transfer_error_sending_playlist));
		builder.setTicker(context.getString(R.string.playlist_transfer_error_sending_playlist) + " - " + errorText);
		builder.setAutoCancel(true);
		builder.setOngoing(false);
		builder.setContentText(errorText);

		postNotification(context, builder.build());
	} // END showError

	/**
	 * Removes whatever showStarting, showProgress, showError or showMessage last posted, since
	 * they all share one tag and id.
	 */
	@TargetApi(5)
	public static void cancelNotification(Context context)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 5)
		{
			notificationManager.cancel("SDITransferPlaylist", 0);
		}
		else
		{
			notificationManager.cancel("SDITransferPlaylist".hashCode());
		}
	} // END cancelNotification

	/**
	 * Replaces the current notification with messageText under the default title, and clears the
	 * kept progress builder.
	 */
	public static void showMessage(Context context, String messageText)
	{
		notificationBuilder = null;
		NotificationCompat.Builder builder = createBuilder(context);
		builder.setContentText(messageText);
		builder.setTicker(messageText);

		postNotification(context, builder.build());
	} // END showMessage

	private static NotificationCompat.Builder createBuilder(Context context)
	{
		// setOnlyAlertOnce stops the repeated progress posts to the same id from alerting again;
		// the icon and colour come from theme attributes resolved against the given context.
		return new NotificationCompat.Builder(context)
								.setSmallIcon(JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_icon).resourceId)
								.setContentTitle(context.getString(R.string.playlist_transfer_sending_playlist))
								.setTicker(context.getString(R.string.playlist_transfer_sending_playlist))
								.setPriority(NotificationCompat.PRIORITY_DEFAULT)
								.setOnlyAlertOnce(true)
								.setColor(context.getResources().getColor(JSAResourceUtil.resolveAttribute(context, R.attr.sdi_notification_highlight_color).resourceId))
								.setAutoCancel(true)
								.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
								.setOngoing(false);
	} // END createBuilder
} // END SDITransferPlaylistNotification
