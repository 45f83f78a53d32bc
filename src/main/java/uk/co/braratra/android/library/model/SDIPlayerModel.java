package uk.co.braratra.android.library.model;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.model.JSAModelProxy;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;

/**
 * Proxy model of the player: the play queue, the item playing and its position, the player's state,
 * and the player's settings. The player service writes it through a {@link Writer}; the screens
 * read it and listen to its property changes.
 */
public class SDIPlayerModel extends JSAModelProxy
{
	private static final long serialVersionUID = -5313457213938011718L;

	/**
	 * The properties the listeners hear of.
	 */
	public static final String PROPERTY_PLAYER_STATE = "player_state";
	public static final String PROPERTY_SHUFFLING = "shuffling";
	public static final String PROPERTY_REPEAT_MODE = "repeat_mode";
	public static final String PROPERTY_CURRENT_TRACK_ITEM = "current_track_item";
	public static final String PROPERTY_NEXT_TRACK_ITEM = "next_track_item";
	public static final String PROPERTY_PREVIOUS_TRACK_ITEM = "previous_track_item";
	public static final String PROPERTY_CURRENT_PLAY_QUEUE = "current_play_queue";
	public static final String PROPERTY_CURRENT_TRACK_IS_BUFFERING = "current_track_is_buffering";
	public static final String PROPERTY_CURRENT_TRACK_POSITION = "current_track_position";
	public static final String PROPERTY_CURRENT_TRACK_DURATION = "current_track_duration";
	public static final String PROPERTY_CURRENT_TRACK_FAILED = "current_track_failed";
	public static final String PROPERTY_ERROR_RETRY_COUNT = "error_retry_count";
	public static final String PROPERTY_RELEASE = "release";

	/**
	 * The preferences' keys of the player's settings.
	 */
	public static final String KEY_STREAMING_FORMAT = "streaming_format";
	public static final String KEY_SHORT_CLIPS_DISABLED = "short_clips_disabled";
	public static final String KEY_MAKE_RADIO_STATION = "make_radio_station";


	private final transient List<SDIPlayableItem> playQueue = new ArrayList<SDIPlayableItem>();
	private transient int currentIndex = -1;
	private transient SDIPlayableItem currentItem;
	private transient SDIPlayableItem preparedItem;
	private transient SDIPlayableItem failedItem;
	private transient SDIPlayerServiceUtil.PlayerState playerState = SDIPlayerServiceUtil.PlayerState.NO_TRACK;
	private transient SDIPlayerServiceUtil.RepeatMode repeatMode = SDIPlayerServiceUtil.RepeatMode.REPEAT_OFF;
	private transient boolean shuffling;
	private transient boolean playing;
	private transient int playbackPosition;
	private transient int currentItemDuration;
	private transient int bufferProgress;
	private transient boolean buffering;
	private transient int errorRetryCount;
	private transient boolean libraryLoaded;
	private transient SDIPurchasableRelease release;


	/**********************************************************************************************
	 *
	 * Creates the player's model
	 *
	 * @param parent The model to proxy
	 *
	 *********************************************************************************************/
	public SDIPlayerModel(final JSAModel parent)
	{
		super(parent);
	}


	/**********************************************************************************************
	 *
	 * Queue
	 *
	 *********************************************************************************************/

	/**
	 * @return A copy of the play queue
	 */
	public List<SDIPlayableItem> getPlayQueue()
	{
		synchronized (b())
		{
			return new ArrayList<SDIPlayableItem>(playQueue);
		}
	}

	public int getPlayQueueSize()
	{
		synchronized (b())
		{
			return playQueue.size();
		}
	}

	/**
	 * @return The index in the play queue of the item playing, -1 for none
	 */
	public int getCurrentIndex()
	{
		synchronized (b())
		{
			return currentIndex;
		}
	}

	/**
	 * @return Whether the player service has loaded the saved play queue
	 */
	public boolean isLibraryLoaded()
	{
		return libraryLoaded;
	}


	/**********************************************************************************************
	 *
	 * Items
	 *
	 *********************************************************************************************/

	/**
	 * @return The item playing (or about to), or null
	 */
	@Nullable
	public SDIPlayableItem getCurrentItem()
	{
		synchronized (b())
		{
			return currentItem;
		}
	}

	/**
	 * @return The play queue's item before the one playing (the last one, when the queue repeats), or null
	 */
	@Nullable
	public SDIPlayableItem getPreviousItem()
	{
		synchronized (b())
		{
			return getItemAt(currentIndex - 1);
		}
	}

	/**
	 * @return The play queue's item after the one playing (the first one, when the queue repeats), or null
	 */
	@Nullable
	public SDIPlayableItem getNextItem()
	{
		synchronized (b())
		{
			return getItemAt(currentIndex + 1);
		}
	}

	/**
	 * @return The (database) id of the item playing, -1 for none
	 */
	public long getCurrentPlayableId()
	{
		final SDIPlayableItem item = getCurrentItem();
		return item != null ? item.getTrackDatabaseId() : -1L;
	}

	/**
	 * @return The item the player has prepared last, or null
	 */
	@Nullable
	public SDIPlayableItem getPreparedItem()
	{
		return preparedItem;
	}

	/**
	 * @return The item that failed to play last, or null
	 */
	@Nullable
	public SDIPlayableItem getFailedItem()
	{
		return failedItem;
	}

	/**
	 * @return The release the play queue was built from, or null
	 */
	@Nullable
	public SDIPurchasableRelease getRelease()
	{
		return release;
	}

	private SDIPlayableItem getItemAt(final int index)
	{
		if (currentIndex < 0 || playQueue.isEmpty())
		{
			return null;
		}
		if (index >= 0 && index < playQueue.size())
		{
			return playQueue.get(index);
		}
		if (repeatMode == SDIPlayerServiceUtil.RepeatMode.REPEAT_ALL)
		{
			return playQueue.get((index + playQueue.size()) % playQueue.size());
		}
		return null;
	}


	/**********************************************************************************************
	 *
	 * State
	 *
	 *********************************************************************************************/

	public SDIPlayerServiceUtil.PlayerState getPlayerState()
	{
		return playerState;
	}

	public SDIPlayerServiceUtil.RepeatMode getRepeatMode()
	{
		return repeatMode;
	}

	public boolean isShuffling()
	{
		return shuffling;
	}

	public boolean isPlaying()
	{
		return playing;
	}

	/**
	 * @return The position in the item playing, in milliseconds
	 */
	public int getPlaybackPosition()
	{
		return playbackPosition;
	}

	/**
	 * @return The duration of the item playing, in milliseconds
	 */
	public int getCurrentItemDuration()
	{
		return currentItemDuration;
	}

	/**
	 * @return How much of the item playing is buffered, in percent
	 */
	public int getBufferProgress()
	{
		return bufferProgress;
	}

	/**
	 * @return Whether the item playing is buffering (prepared, with less than all of it buffered)
	 */
	public boolean isBuffering()
	{
		return buffering;
	}

	public int getErrorRetryCount()
	{
		return errorRetryCount;
	}


	/**********************************************************************************************
	 *
	 * Settings
	 *
	 *********************************************************************************************/

	@Nullable
	public String getStreamingFormat()
	{
		return getPreferences().getString(KEY_STREAMING_FORMAT, null);
	}

	public void setStreamingFormat(final String streamingFormat)
	{
		getPreferences().edit().putString(KEY_STREAMING_FORMAT, streamingFormat).apply();
		a("streaming_format", (Object) streamingFormat);
	}

	public boolean isShortClipsDisabled()
	{
		return getPreferences().getBoolean(KEY_SHORT_CLIPS_DISABLED, false);
	}

	public void setShortClipsDisabled(final boolean shortClipsDisabled)
	{
		getPreferences().edit().putBoolean(KEY_SHORT_CLIPS_DISABLED, shortClipsDisabled).apply();
		a("short_clips_disabled", Boolean.valueOf(shortClipsDisabled));
	}

	public boolean isMakeRadioStation()
	{
		return getPreferences().getBoolean(KEY_MAKE_RADIO_STATION, false);
	}

	public void setMakeRadioStation(final boolean makeRadioStation)
	{
		getPreferences().edit().putBoolean(KEY_MAKE_RADIO_STATION, makeRadioStation).apply();
		a("make_radio_station", Boolean.valueOf(makeRadioStation));
	}

	private static SharedPreferences getPreferences()
	{
		return SDIApplication.getPublicSharedPreferences();
	}


	/**********************************************************************************************
	 *
	 * Writes the player's model: the player service hears of each change of the player and stores
	 * it here, and the model tells its listeners.
	 *
	 *********************************************************************************************/
	public class Writer implements SDIPlayerServiceUtil.StateWriter
	{
		/**
		 * Sets the release the play queue is built from.
		 */
		public void setRelease(final SDIPurchasableRelease newRelease)
		{
			release = newRelease;
			a(PROPERTY_RELEASE, (Object) newRelease);
		}

		/**
		 * Sets whether the player service has loaded the saved play queue.
		 */
		public void setLibraryLoaded(final boolean loaded)
		{
			libraryLoaded = loaded;
		}

		@Override
		public void onQueueCleared()
		{
			synchronized (b())
			{
				playQueue.clear();
				currentIndex = -1;
				currentItem = null;
			}
			fireQueueChanged();
		}

		@Override
		public void onQueuePositionChanged(final int newPosition)
		{
			synchronized (b())
			{
				currentIndex = newPosition;
			}
			fireNeighboursChanged();
		}

		@Override
		public void onQueueChanged(final List<SDIPlayableItem> newQueue)
		{
			synchronized (b())
			{
				playQueue.clear();
				if (newQueue != null)
				{
					playQueue.addAll(newQueue);
				}
			}
			fireQueueChanged();
		}

		@Override
		public void onPlayerStateChanged(final SDIPlayerServiceUtil.PlayerState newState)
		{
			playerState = newState;
			a(PROPERTY_PLAYER_STATE, (Object) newState);
		}

		@Override
		public void onRepeatModeChanged(final SDIPlayerServiceUtil.RepeatMode newMode)
		{
			repeatMode = newMode;
			a(PROPERTY_REPEAT_MODE, (Object) newMode);
			fireNeighboursChanged();
		}

		@Override
		public void onTrackChanged(final SDIPlayableItem newTrack)
		{
			synchronized (b())
			{
				currentItem = newTrack;
			}
			a(PROPERTY_CURRENT_TRACK_ITEM, (Object) newTrack);
		}

		@Override
		public void onShuffleChanged(final boolean newShuffle)
		{
			shuffling = newShuffle;
			a(PROPERTY_SHUFFLING, Boolean.valueOf(newShuffle));
		}

		@Override
		public void onTrackPrepared(final SDIPlayableItem preparedTrack)
		{
			preparedItem = preparedTrack;
			buffering = false;
			a(PROPERTY_CURRENT_TRACK_IS_BUFFERING, Boolean.FALSE);
		}

		@Override
		public void onTrackPositionChanged(final int newPosition)
		{
			playbackPosition = newPosition;
			a(PROPERTY_CURRENT_TRACK_POSITION, Integer.valueOf(newPosition));
		}

		@Override
		public void onPlayingChanged(final boolean newPlaying)
		{
			playing = newPlaying;
		}

		@Override
		public void onTrackFailed(final SDIPlayableItem errorTrack)
		{
			failedItem = errorTrack;
			a(PROPERTY_CURRENT_TRACK_FAILED, (Object) errorTrack);
		}

		@Override
		public void onTrackDurationChanged(final int newDuration)
		{
			currentItemDuration = newDuration;
			a(PROPERTY_CURRENT_TRACK_DURATION, Integer.valueOf(newDuration));
		}

		@Override
		public void onBufferProgressChanged(final int newProgress)
		{
			bufferProgress = newProgress;
			buffering = newProgress < 100;
			a(PROPERTY_CURRENT_TRACK_IS_BUFFERING, Boolean.valueOf(buffering));
		}

		@Override
		public void onErrorRetryChanged(final int newErrorRetryCount)
		{
			errorRetryCount = newErrorRetryCount;
			a(PROPERTY_ERROR_RETRY_COUNT, Integer.valueOf(newErrorRetryCount));
		}

		private void fireQueueChanged()
		{
			a(PROPERTY_CURRENT_PLAY_QUEUE, (Object) getPlayQueue());
			fireNeighboursChanged();
		}

		private void fireNeighboursChanged()
		{
			a(PROPERTY_PREVIOUS_TRACK_ITEM, (Object) getPreviousItem());
			a(PROPERTY_NEXT_TRACK_ITEM, (Object) getNextItem());
		}
	}
}
