/*
 * Value types and callbacks shared by the player service: a prepared-item record, player and
 * repeat states, per-track prepare options, serializable queue start options and a writer
 * interface that receives each state change. PlayerState.fromRemoteState converts a remote
 * player's state into the local enum. OnPreparedData pairs an item with the PrepareTrackParams
 * used to prepare it. Its equality rests on the params' equality, so the two classes' equals and
 * hashCode must stay in step.
 */
package uk.co.braratra.android.library.service.playerservice;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAHashUtil;

import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

public class SDIPlayerServiceUtil {

	/**
	 * Equality and hash use only item and params; timestamp is ignored, so two records of the same
	 * item and params made at different times compare equal.
	 */
	public static final class OnPreparedData implements SDIRemoteMediaPlayer.PlayableItemData {

		private final @NonNull SDIPlayableItem item;
		private final @NonNull PrepareTrackParams params;
		private final long timestamp;

		public OnPreparedData(@NonNull final SDIPlayableItem item, @NonNull final PrepareTrackParams params) {
			// The @NonNull annotations are not enforced at runtime, so nulls are rejected here,
			// which lets equals and hashCode skip null checks.
			if(item == null || params == null) throw new IllegalArgumentException();
			this.item = item;
			this.params = params;
			// Wall-clock milliseconds at construction, unlike the uptime clock the countdown timer
			// uses.
			this.timestamp = System.currentTimeMillis();
		}

		public SDIPlayableItem getItem() {
			return item;
		}

		public PrepareTrackParams getParams() {
			return params;
		}

		public long getTimestamp() {
			return timestamp;
		}

		@Override
		public boolean equals(final Object o) {
			if(o instanceof OnPreparedData) {
				final OnPreparedData pio = (OnPreparedData) o;
				return pio.item.equals(item) &&
					pio.params.equals(params);
			} else return false;
		}

		@Override
		public int hashCode() {
			// Summing both hashes matches equals, which compares both fields; the sum changes if
			// the params' errorRetryCount is later changed.
			return item.hashCode()
					+ params.hashCode();
		}

		@Override
		public String toString() {
			return "{ item: " + item + ", params: " + params + "}";
		}
	}

	public enum PlayerState {

		NO_TRACK,
		PREPARING_TO_PLAY,
		PREPARING_TO_PAUSE,
		PAUSED,
		PLAYING,
		ERROR,
		PLAYBACK_COMPLETED;

		/**
		 * Both preparing states count, whether the item is being prepared to play or to stay
		 * paused.
		 */
		public boolean isPreparing() {
			return equals(PlayerState.PREPARING_TO_PAUSE) || equals(PlayerState.PREPARING_TO_PLAY);
		}

		public boolean isPausedOrPausing() {
			return equals(PAUSED) || equals(PREPARING_TO_PAUSE);
		}

		public boolean isPlayingOrPreparing() {
			return equals(PLAYING) || equals(PREPARING_TO_PLAY);
		}

		/**
		 * Checks run in this order, so a remote state reporting several flags maps to the first
		 * match, with preparing checked before paused or playing; null and states matching none
		 * fall back to NO_TRACK.
		 */
		public static PlayerState fromRemoteState(final SDIRemoteMediaPlayer.State remoteState) {
			if(remoteState == null) {
				return PlayerState.NO_TRACK;
			} else if(remoteState.isPreparingToPlay()) {
				return PlayerState.PREPARING_TO_PLAY;
			} else if(remoteState.isPreparingToPause()) {
				return PlayerState.PREPARING_TO_PAUSE;
			} else if(remoteState.isPaused()) {
				return PlayerState.PAUSED;
			} else if(remoteState.isPlaying()) {
				return PlayerState.PLAYING;
			} else if(remoteState.isError()) {
				return PlayerState.ERROR;
			} else if(remoteState.isPlaybackCompleted()) {
				return PlayerState.PLAYBACK_COMPLETED;
			} else {
				// default to NO_TRACK
				return PlayerState.NO_TRACK;
			}
		}
	}

	public enum RepeatMode {

		REPEAT_OFF,
		REPEAT_ALL,
		REPEAT_ONE,
	}

	public static final class PrepareTrackParams {

		private final boolean goNextOnError;
		private int errorRetryCount;
		private boolean play;

		public PrepareTrackParams(final boolean goNextOnError, final int errorRetryCount, final boolean play) {
			if(errorRetryCount < 0) throw new IllegalArgumentException("invalid error retry count: " + errorRetryCount);
			this.goNextOnError = goNextOnError;
			this.errorRetryCount = errorRetryCount;
			this.play = play;
		}

		/**
		 * Keeps the constructor's non-negative rule; changing the count also changes equals and
		 * hashCode of this object and of any OnPreparedData holding it.
		 */
		public void setErrorRetryCount(final int errorRetryCount) {
			if(errorRetryCount < 0) throw new IllegalArgumentException("invalid error retry count: " + errorRetryCount);
			this.errorRetryCount = errorRetryCount;
		}

		public void setPlay(final boolean play) {
			this.play = play;
		}

		public boolean isGoNextOnError() {
			return goNextOnError;
		}

		public int getErrorRetryCount() {
			return errorRetryCount;
		}

		public boolean isPlay() {
			return play;
		}

		@Override
		public boolean equals(final Object o) {
			if(o instanceof PrepareTrackParams) {
				final PrepareTrackParams params = (PrepareTrackParams) o;
				return params.goNextOnError == goNextOnError &&
					params.errorRetryCount == errorRetryCount &&
					params.play == play;
			} else return false;
		}

		@Override
		public int hashCode() {
			// play is left out of the hash, which stays consistent with equals since equal objects
			// still hash alike; params differing only in play share a hash.
			return JSAHashUtil.hash(goNextOnError)
					+ JSAHashUtil.hash(errorRetryCount);
		}

		@Override
		public String toString() {
			return "{go next:" + goNextOnError + ", error retry count:" + errorRetryCount + "}";
		}
	}

	/**
	 * All fields are final, so a different position needs a new instance, as the copy constructor
	 * makes; equality is Object's identity.
	 */
	public static final class QueueParams implements Serializable {

		/**
		 * Changing this value makes instances serialized under the old value fail to deserialize.
		 */
		private static final long serialVersionUID = 1610262982240537185L;
		private final int mQueuePosition;
		private final int mTrackPosition;
		private final boolean mPlay;
		private final boolean mGoNextOnError;
		private final boolean mShuffle;

		public QueueParams(final int queuePosition, final int trackPosition, final boolean play, final boolean goNextOnError, final boolean shuffle) {
			mQueuePosition = queuePosition;
			mTrackPosition = trackPosition;
			mPlay = play;
			mGoNextOnError = goNextOnError;
			mShuffle = shuffle;
		}

		public QueueParams(final int queuePosition, final boolean play, final boolean goNextOnError) {
			// Defaults to track position 0 and shuffle off.
			this(queuePosition, 0, play, goNextOnError, false);
		}

		public QueueParams(final QueueParams params, final int queuePosition) {
			// Copies every other field from params and replaces only the queue position; params
			// must not be null.
			this(queuePosition, params.mTrackPosition, params.mPlay, params.mGoNextOnError, params.mShuffle);
		}

		public int getQueuePosition() {
			return mQueuePosition;
		}

		public int getTrackPosition() {
			return mTrackPosition;
		}

		public boolean isPlay() {
			return mPlay;
		}

		public boolean isGoNextOnError() {
			return mGoNextOnError;
		}

		public boolean isShuffle() {
			return mShuffle;
		}

		@Override
		public String toString() {
			return "{queue_position: " + mQueuePosition +
				   ", track_position: " + mTrackPosition +
				   ", play: " + mPlay +
				   ", go_next_on_error: " + mGoNextOnError +
				   ", shuffle: " + mShuffle + "}";
		}
	}

	/**
	 * Each change arrives as the new value only; nothing here reports the previous value.
	 */
	public interface StateWriter {

		void onQueueCleared();

		void onQueuePositionChanged(final int newPosition);

		void onQueueChanged(final List<SDIPlayableItem> newQueue);

		void onPlayerStateChanged(final PlayerState newState);

		void onRepeatModeChanged(final RepeatMode newMode);

		void onTrackChanged(final SDIPlayableItem newTrack);

		void onShuffleChanged(final boolean newShuffle);

		void onTrackPrepared(final SDIPlayableItem preparedTrack);

		void onTrackPositionChanged(final int newPosition);

		void onPlayingChanged(final boolean playing);

		void onTrackFailed(SDIPlayableItem errorTrack);

		void onTrackDurationChanged(int newDuration);

		void onBufferProgressChanged(final int newProgress);

		void onErrorRetryChanged(final int newErrorRetryCount);
	}
}
