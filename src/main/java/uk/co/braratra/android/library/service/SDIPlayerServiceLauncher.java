package uk.co.braratra.android.library.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Sends commands to the player service. Each command is an intent the service handles in order on
 * its worker thread, so a caller never waits for the player.
 */
public class SDIPlayerServiceLauncher
{
	private final Context mContext;

	public SDIPlayerServiceLauncher(@NonNull final Context context)
	{
		mContext = context.getApplicationContext();
	}

	private Intent createIntent(final String action)
	{
		return SDIPlayerService.createServiceIntent(mContext, action);
	}

	private void send(final Intent intent)
	{
		mContext.startService(intent);
	}

	/**
	 * Replaces the play queue with the items and plays as the params say.
	 */
	public void playQueue(@NonNull final List<? extends SDIPlayableItem> items, @NonNull final SDIPlayerServiceUtil.QueueParams params)
	{
		SDIPlayerService.queueTracks(mContext, items, params);
	}

	/**
	 * Replaces the play queue with the tracks of these database ids and plays as the params say.
	 */
	public void playTracks(@NonNull final long[] trackIds, @NonNull final SDIPlayerServiceUtil.QueueParams params)
	{
		final Intent intent = createIntent(SDIPlayerService.ACTION_QUEUE_TRACK_IDS);
		intent.putExtra(SDIPlayerService.EXTRA_TRACK_IDS, trackIds);
		intent.putExtra(SDIPlayerService.EXTRA_QUEUE_PARAMS, params);
		send(intent);
	}

	/**
	 * Makes the queue item at the index current.
	 */
	public void playAtIndex(final int index, final boolean play, final boolean goNextOnError)
	{
		final Intent intent = createIntent(SDIPlayerService.ACTION_PLAY_AT_INDEX);
		intent.putExtra(SDIPlayerService.EXTRA_INDEX, index);
		intent.putExtra(SDIPlayerService.EXTRA_PLAY, play);
		intent.putExtra(SDIPlayerService.EXTRA_GO_NEXT_ON_ERROR, goNextOnError);
		send(intent);
	}

	/**
	 * Plays (true) or pauses (false) the current item.
	 */
	public void setPlaying(final boolean playing)
	{
		final Intent intent = createIntent(SDIPlayerService.ACTION_SET_PLAYING);
		intent.putExtra(SDIPlayerService.EXTRA_PLAY, playing);
		send(intent);
	}

	/**
	 * Pauses when playing, plays otherwise.
	 */
	public void togglePlayPause()
	{
		send(createIntent(SDIPlayerService.ACTION_TOGGLE_START_PAUSE_PLAYER));
	}

	/**
	 * Goes to the next item in play order.
	 *
	 * @param wrap whether the last item goes on to the first one when repeat is off
	 */
	public void skipToNext(final boolean play, final boolean goNextOnError, final boolean wrap)
	{
		final Intent intent = createIntent(SDIPlayerService.ACTION_GO_NEXT_TRACK);
		intent.putExtra(SDIPlayerService.EXTRA_PLAY, play);
		intent.putExtra(SDIPlayerService.EXTRA_GO_NEXT_ON_ERROR, goNextOnError);
		intent.putExtra(SDIPlayerService.EXTRA_WRAP, wrap);
		send(intent);
	}

	/**
	 * Goes to the previous item in play order.
	 */
	public void skipToPrevious(final boolean play, final boolean goNextOnError)
	{
		final Intent intent = createIntent(SDIPlayerService.ACTION_GO_PREVIOUS_TRACK);
		intent.putExtra(SDIPlayerService.EXTRA_PLAY, play);
		intent.putExtra(SDIPlayerService.EXTRA_GO_NEXT_ON_ERROR, goNextOnError);
		send(intent);
	}

	/**
	 * Restarts the current item when it has played a few seconds, else goes to the previous one.
	 */
	public void skipToPreviousOrRestart()
	{
		send(createIntent(SDIPlayerService.ACTION_GO_PREVIOUS_OR_RESTART_TRACK));
	}

	/**
	 * Seeks the current item.
	 *
	 * @param fraction the place to go to, from 0 (start) to 1 (end) of the item's duration
	 */
	public void seekTo(final float fraction)
	{
		final Intent intent = createIntent(SDIPlayerService.ACTION_SEEK_TO);
		intent.putExtra(SDIPlayerService.EXTRA_SEEK_FRACTION, fraction);
		send(intent);
	}

	public void toggleShuffle()
	{
		send(createIntent(SDIPlayerService.ACTION_TOGGLE_SHUFFLE));
	}

	public void setRepeatMode(@NonNull final SDIPlayerServiceUtil.RepeatMode repeatMode)
	{
		final Intent intent = createIntent(SDIPlayerService.ACTION_SET_REPEAT_MODE);
		intent.putExtra(SDIPlayerService.EXTRA_REPEAT_MODE, repeatMode);
		send(intent);
	}

	/**
	 * Appends the item to the play queue; an empty queue starts with it, paused.
	 */
	public void addToQueue(@NonNull final SDIPlayableItem item)
	{
		final Intent intent = createIntent(SDIPlayerService.ACTION_ADD_TO_QUEUE);
		intent.putParcelableArrayListExtra(SDIPlayerService.EXTRA_PLAYABLE_ITEMS, new ArrayList<SDIPlayableItem>(Collections.singletonList(item)));
		send(intent);
	}

	public void moveQueueItem(final int from, final int to)
	{
		final Intent intent = createIntent(SDIPlayerService.ACTION_MOVE_QUEUE_ITEM);
		intent.putExtra(SDIPlayerService.EXTRA_INDEX, from);
		intent.putExtra(SDIPlayerService.EXTRA_TO_INDEX, to);
		send(intent);
	}

	public void removeQueueItem(final int index)
	{
		final Intent intent = createIntent(SDIPlayerService.ACTION_REMOVE_QUEUE_ITEM);
		intent.putExtra(SDIPlayerService.EXTRA_INDEX, index);
		send(intent);
	}

	public void clearPlayQueue()
	{
		SDIPlayerService.clearPlayQueue(mContext);
	}

	/**
	 * Stops playback; the queue stays.
	 */
	public void stopPlayer()
	{
		send(createIntent(SDIPlayerService.ACTION_STOP_PLAYER));
	}

	/**
	 * Moves playback to the local player or to a remote one.
	 */
	public void setRemoteMediaPlayerType(@NonNull final SDIPlayerService.RemoteMediaPlayerType type)
	{
		final Intent intent = createIntent(SDIPlayerService.ACTION_SET_REMOTE_PLAYER_TYPE);
		intent.putExtra(SDIPlayerService.EXTRA_REMOTE_PLAYER_TYPE, type);
		send(intent);
	}
}
