/*
 * Saves and restores player state (current track id, play queue, queue and seek positions,
 * shuffle, repeat) in the default SharedPreferences. loadPlayerState reads it synchronously.
 * savePlayerState copies the values under the same class lock and hands the write to one
 * background thread, so saves are written in call order. The queue is stored as a string of hex
 * ids, each written least significant digit first and ended by ";". formatQueue writes that string
 * and parseQueue reads it back.
 */
package uk.co.braratra.android.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

public final class SDIPlayerServiceLoadUtil
{
	/**
	 * One snapshot of player state. A null queue or currentTrackId makes savePlayerState save
	 * nothing, and a null queuePosition is not written. Null seek, shuffle or repeat values are
	 * saved as 0, false and REPEAT_OFF.
	 */
	public static final class PlayerSaveState
	{
		public SDIPlayerServiceUtil.RepeatMode repeatMode;
		public Long currentTrackId;
		public Integer queuePosition;
		public Integer seekPosition;
		public List<Long> queue;
		public Boolean shuffleMode;

		@Override
		public String toString()
		{
			final List<String> lines = new ArrayList<>();
			lines.add("play queue: " + (queue == null ? "null" : queue.toString()));
			lines.add("current track id: " + (currentTrackId == null ? "null" : currentTrackId));
			lines.add("play queue position: " + (queuePosition == null ? "null" : queuePosition));
			lines.add("media player current position: " + (seekPosition == null ? "null" : seekPosition));
			lines.add("shuffle: " + (shuffleMode == null ? "null" : shuffleMode));
			lines.add("repeat: " + (repeatMode == null ? "null" : repeatMode));
			return JSAArrayUtil.join(lines, "\n");
		}
	}
	/**
	 * Each ";"-separated entry is read from its last character back to its first, shifting left
	 * four bits per character, so "a1" gives 1, then 16 + 10 = 26, the value formatQueue wrote.
	 * Only 0-9 and lowercase a-f are valid. At the first other character the value built so far is
	 * still added and all later entries are dropped. An empty entry yields 0, and split discards
	 * trailing empty entries, so the final ";" adds nothing.
	 */
	private static List<Long> parseQueue(final String inputQueueString)
	{
		// Parse
		final String[] aryQueueHex = inputQueueString.split(";");

		final int length = aryQueueHex.length;

		final List<Long> list = new ArrayList<>();

		// Get hex values from strings, stopping at the first invalid character
		for(int i = 0; i < length; i++)
		{
			int result = 0;
			boolean invalid = false;

			final String s = aryQueueHex[i];

			// the least significant digit is stored first
			final int l = s.length();
			for(int c = l - 1; c >= 0; c--)
			{
				result <<= 4;

				final char cc = s.charAt(c);
				if(cc >= '0' && cc <= '9')
				{
					result += (cc - '0');
				}
				else if(cc >= 'a' && cc <= 'f')
				{
					result += (10 + cc - 'a');
				}
				else
				{
					invalid = true;
					break;
				}
			}

			list.add((long) result);

			if(invalid)
			{
				break;
			}
		}

		return list;
	}
	/**
	 * Returns null for null input. Otherwise it skips null items and keeps, in input order, the
	 * database ids of the items whose isCached() is true.
	 */
	public static List<Long> getPlayableTrackIds(final List<SDIPlayableItem> input)
	{
		final List<Long> ret = new ArrayList<>();

		if(input == null)
		{
			return null;
		}
		for(final SDIPlayableItem playableTrack : input)
		{
			if(playableTrack == null)
			{
				continue;
			}

			if(playableTrack.isCached())
			{
				ret.add(playableTrack.getTrackDatabaseId());
			}
		}

		return ret;
	}
	public static PlayerSaveState loadPlayerState(final Context context)
	{
		// Same lock as savePlayerState, but the save's preference write runs later on
		// SAVE_EXECUTOR, outside this lock.
		synchronized(SDIPlayerServiceLoadUtil.class)
		{
			// obtain the preferences object
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			// Absent keys fall back to -1 for the track id (turned into null below), a null queue,
			// 0, 0, false and REPEAT_OFF. valueOf throws IllegalArgumentException if the stored
			// repeat string names no RepeatMode constant.
			final PlayerSaveState playerState = new PlayerSaveState();

			// get the current track id
			playerState.currentTrackId = prefs.getLong("currenttrackid", -1);
			if(playerState.currentTrackId == -1)
			{
				playerState.currentTrackId = null;
			}

			// get the queue
			final String aryQueueString = prefs.getString("queue", null);
			if(aryQueueString != null && aryQueueString.length() != 0)
			{
				playerState.queue = SDIPlayerServiceLoadUtil.parseQueue(aryQueueString);
			}

			// get the queue position
			playerState.queuePosition = prefs.getInt("curpos", 0);

			// get the seek position
			playerState.seekPosition = prefs.getInt("seekpos", 0);

			// get the shuffle mode
			playerState.shuffleMode = prefs.getBoolean("shufflemode", false);

			// get the repeat mode
			playerState.repeatMode = SDIPlayerServiceUtil.RepeatMode.valueOf(prefs.getString("repeatmode", SDIPlayerServiceUtil.RepeatMode.REPEAT_OFF.toString()));

			return playerState;
		}
	}
	/**
	 * Nothing is saved unless the state, its queue and its current track id are all non-null. The
	 * writing happens later on a background thread, in call order, and apply() commits asynchronously.
	 */
	public static void savePlayerState(final Context context, final SDIPlayerServiceLoadUtil.PlayerSaveState playerState, final boolean undelayedSave)
	{
		synchronized(SDIPlayerServiceLoadUtil.class)
		{
			if(playerState == null
					|| playerState.queue == null
					|| playerState.currentTrackId == null)
			{
				return;
			}

			// The values are copied now, so later changes to the object are not saved.
			final Long currentTrackId = playerState.currentTrackId;
			final List<Long> queue = new ArrayList<>(playerState.queue);
			final Integer queuePosition = playerState.queuePosition;
			final Integer seekPosition = playerState.seekPosition;
			final Boolean shuffleMode = playerState.shuffleMode;
			final SDIPlayerServiceUtil.RepeatMode repeatMode = playerState.repeatMode;
			// SAVE_EXECUTOR has one thread, so queued saves never overlap and run in submission
			// order. The task keeps context until it runs.
			SDIPlayerServiceLoadUtil.SAVE_EXECUTOR.execute(new Runnable()
			{
				@Override
				public void run()
				{
					// obtain the preferences object
					final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

					final SharedPreferences.Editor editor = prefs.edit();

					// save current track id
					editor.putLong("currenttrackid", currentTrackId);

					// save queue
					if(undelayedSave)
					{
						// Without undelayedSave the stored "queue" keeps its previous value, while
						// the other keys are still updated.
						editor.putString("queue", SDIPlayerServiceLoadUtil.formatQueue(queue));
					}

					// Save queue position
					if(queuePosition != null)
					{
						// Unlike the keys below, a null queuePosition leaves "curpos" unchanged
						// instead of writing a default.
						editor.putInt("curpos", queuePosition);
					}

					// Save current position
					if(seekPosition != null)
					{
						editor.putInt("seekpos", seekPosition);
					}
					else
					{
						editor.putInt("seekpos", 0);
					}

					// save shuffle mode
					if(shuffleMode != null)
					{
						editor.putBoolean("shufflemode", shuffleMode);
					}
					else
					{
						editor.putBoolean("shufflemode", false);
					}

					// save repeat mode
					if(repeatMode != null)
					{
						editor.putString("repeatmode", repeatMode.toString());
					}
					else
					{
						editor.putString("repeatmode", SDIPlayerServiceUtil.RepeatMode.REPEAT_OFF.toString());
					}

					// commit edits.
					editor.apply();
				}
			});
		}
	}
	/**
	 * Null ids are skipped, and 0 is written as "0;" because the digit loop emits nothing for it.
	 * Other ids emit their low four bits first: 26 gives 'a' (26 & 0xf = 10), then 26 >> 4 = 1
	 * gives '1', so the entry is "a1;".
	 */
	private static String formatQueue(final List<Long> service)
	{
		final StringBuilder queueBuffer = new StringBuilder();

		for(final Long id : service)
		{
			if(id == null)
			{
				continue;
			}

			if(id == 0)
			{
				queueBuffer.append("0;");
				continue;
			}

			// hex digits are written least significant first
			long temp = id;
			while(temp > 0)
			{
				int digit = (int) (temp & 0xf);
				temp >>= 4;
				queueBuffer.append(SDIPlayerServiceLoadUtil.HEX_DIGITS[digit]);
			}

			queueBuffer.append(";");
		}

		return queueBuffer.toString();
	}
	/**
	 * Indexed by a four-bit value from 0 to 15, in lowercase to match what parseQueue accepts.
	 */
	private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		@Override
		public Thread newThread(final Runnable r)
		{
			return new Thread(r, "SDIPlayerService.saveQueue");
		}
	});
}
