/*
 * Defines the base of a player that holds a current item and a queued next item, each with its own
 * State, and reports to the single MediaPlayerListener given at construction. Subclasses record
 * transitions through setState, which forwards only real changes to the listener, and call
 * handleCompletion when the current item ends. handleCompletion reads the next slot's state, asks
 * the listener what to queue, and then calls the subclass hooks swapItems, clearNextItem,
 * setNextItem and reloadCurrent in that order. The nested types carry the state values, the
 * completion outcome and result, and an IOException that holds a localized message.
 */
package uk.co.braratra.android.library.service.playerservice.remote;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import java.io.IOException;

import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Item is the playable type held in each slot and ItemData is optional per-item data that travels
 * with it through setItem, setNextItem and OnCompletionResult.
 */
public abstract class SDIRemoteMediaPlayer<Item extends SDIPlayableItem, ItemData extends SDIRemoteMediaPlayer.PlayableItemData> {

	private final Context context;
	private final MediaPlayerListener<Item, ItemData> listener;

	/**
	 * Set by flagNextStartPending and consumed, then cleared, only in the NEXT_ITEM_STARTED branch
	 * of handleCompletion.
	 */
	private boolean nextStartPending;
	/**
	 * Both slots start IDLE and are written only through setState, so each change here is matched
	 * by one onStateChanged call.
	 */
	private State state = State.IDLE, nextState = State.IDLE;
	
	public SDIRemoteMediaPlayer(@NonNull Context context, @NonNull MediaPlayerListener<Item, ItemData> listener) {
		// The @NonNull annotations are not enforced at runtime, so nulls are rejected here rather
		// than failing later on the first listener call.
		if(context == null) {
			throw new NullPointerException("context cannot be null");
		}

		if(listener == null) {
			throw new NullPointerException("listener cannot be null");
		}

		this.context = context;
		this.listener = listener;
	}

	/**
	 * Called by handleCompletion right before clearNextItem, so whatever the swap leaves in the
	 * next slot is discarded.
	 */
	protected abstract void swapItems();

	@NonNull
	protected Context getContext() {
		return context;
	}

	@NonNull
	protected MediaPlayerListener<Item, ItemData> getListener() {
		return listener;
	}

	/**
	 * Turns getNextState() into an OnCompletionState, asks the listener what to queue next,
	 * then swaps the items unless there is no next item.
	 */
	protected void handleCompletion() {

		// The next slot's state decides how completion is reported, but a missing next item is
		// checked first and wins over any state.
		final State currentState = getNextState();

		final SDIRemoteMediaPlayer.OnCompletionState state;
		// Example: with a next item whose player is PAUSED, completion is reported as
		// NEXT_ITEM_STARTED.
		if (getNextItem() == null) {
			state = SDIRemoteMediaPlayer.OnCompletionState.NO_NEXT_ITEM;
		} else if (currentState.isPaused() || currentState.isPlaying()) {
			state = SDIRemoteMediaPlayer.OnCompletionState.NEXT_ITEM_STARTED;
		} else if (currentState.isPreparing()) {
			state = SDIRemoteMediaPlayer.OnCompletionState.NEXT_ITEM_PREPARING;
		} else if (currentState.isError()) {
			state = SDIRemoteMediaPlayer.OnCompletionState.NEXT_ITEM_ERROR;
		} else if (currentState.isIdle()) {
			state = SDIRemoteMediaPlayer.OnCompletionState.NO_NEXT_ITEM;
		} else {
			state = null;
		}

        // PLAYBACK_COMPLETED is the only State that reaches this point with a next item present.
        if(state == null) {
            throw new IllegalStateException("invalid state of next media player: " + currentState);
        }
		final SDIRemoteMediaPlayer.OnCompletionResult<Item, ItemData> swapItem = listener.onCompletion(state);

        // A null result means the listener declined, and both slots stay as they are.
        if(swapItem != null) {
			// With no next item to swap, the listener may still return a result, but only one with
			// a null item.
			if (state.equals(SDIRemoteMediaPlayer.OnCompletionState.NO_NEXT_ITEM) && swapItem.getItem() != null) {
				throw new IllegalStateException("next swap item returned with no next item to swap: " + swapItem.getItem());
			}

			if (!state.equals(SDIRemoteMediaPlayer.OnCompletionState.NO_NEXT_ITEM)) {
				// The swap must come before clearNextItem, which otherwise would erase the item
				// that is about to become current.
				swapItems();
				clearNextItem();
				if (swapItem.getItem() != null) {
					// A failure to queue the following item is only logged, so the current switch
					// still runs and the new current item is reloaded.
					try {
						setNextItem(swapItem.getItem(), swapItem.getData(), swapItem.getResultPosition());
					} catch (Exception e) {
						JSALogUtil.logError("error preparing next track", e);
					}
				}

				switch (state) {
					case NO_NEXT_ITEM:
					case NEXT_ITEM_ERROR:
						break;
					case NEXT_ITEM_STARTED:
						// Reopens the swapped-in item at its stored position, because it now sits
						// in the current slot.
						this.reloadCurrent();
						if (this.nextStartPending) {
							JSALogUtil.logMessage("next started state change received out of order");
						}

						// The listener missed the current item's start, so a PREPARING_TO_PLAY to
						// PLAYING change is sent for the current slot here.
						if (this.nextStartPending) {
							listener.onStateChanged(true,  State.PREPARING_TO_PLAY, State.PLAYING);
						}
						this.nextStartPending = false;
						break;
					case NEXT_ITEM_PREPARING:
						break;
				}
			}
		}
	}

	/**
	 * Called after a swap in the NEXT_ITEM_STARTED case to reopen whatever is now in the current
	 * slot.
	 */
	protected abstract void reloadCurrent();

	@NonNull
	protected State getState() {
		return state;
	}

	/**
	 * Marks that a start of the next item must be reported as a current-slot state change once
	 * handleCompletion swaps it in.
	 */
	protected final void flagNextStartPending() {
		this.nextStartPending = true;
	}

	public abstract boolean advance();
	public abstract int getNextBufferPercent();
	public abstract int getDuration();
	public abstract int getBufferPercent();
	public abstract int getCurrentPosition();
	public abstract int getNextDuration();
	public abstract int getNextCurrentPosition();
	public abstract boolean hasNextItem();
	public abstract boolean isBuffering();
	public abstract boolean isMuted();

	public abstract boolean isPlayRequested();
	
	public abstract void stop();
	
	public abstract void clearNextItem();

	public abstract void setNextItem(@NonNull Item item, @Nullable ItemData itemData, int resumePosition)
			throws IOException;
	public abstract void setItem(@NonNull final Item item, @Nullable final ItemData itemData, int resumePosition, boolean autoStart) throws IOException;
	public abstract boolean play();
	public abstract boolean pause();
	/**
	 * Writes the current or next slot's state, chosen by current. A write equal to the stored
	 * value is dropped, e.g. setState(false, PLAYING) while nextState is already PLAYING makes no
	 * listener call.
	 */
	protected void setState(boolean current, @NonNull State state) {

		final State oldState;
		if(current) {
			oldState = this.state;
		} else {
			oldState = this.nextState;
		}

		if(state == oldState) {
			return;
		}

		if(current) {
			this.state = state;
		} else {
			this.nextState = state;
		}

		getListener().onStateChanged(current, oldState, state);
	}

	public abstract boolean isPrepared();
	
	public abstract boolean seekTo(int position);
	
	public abstract void setVolume(float volume);
	
	public abstract boolean setLooping(boolean autoPlay);
	
	public abstract void setGaplessPlaybackEnabled(boolean repeat);
	
	public abstract void release(boolean shuffle);
	
	public abstract boolean isSeekable();
	
	@NonNull
	public abstract State getPlayerState();
	@Nullable
	public abstract Item getCurrentItem();
	@Nullable
	public abstract ItemData getCurrentItemData();
	public abstract int getPosition();
	@NonNull
	public abstract State getNextState();
	@Nullable
	public abstract Item getNextItem();
	@Nullable
	public abstract ItemData getNextItemData();

	/**
	 * Playback states shared by both slots; the predicates below group them for handleCompletion
	 * and callers.
	 */
	public static enum State {
		IDLE,
		PREPARING_TO_PLAY,
		PREPARING_TO_PAUSE,
		PLAYING,
		PAUSED,
		PLAYBACK_COMPLETED,
		ERROR;

		public boolean isIdle() {
			if (this == IDLE) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isPreparing() {
			if (this == PREPARING_TO_PLAY || this == PREPARING_TO_PAUSE) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isPreparingToPlay() {
			if (this == PREPARING_TO_PLAY) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isPreparingToPause() {
			if (this == PREPARING_TO_PAUSE) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isPlaying() {
			if (this == PLAYING) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isPaused() {
			if (this == PAUSED) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isPlaybackCompleted() {
			if (this == PLAYBACK_COMPLETED) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isError() {
			if (this == ERROR) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Unlike isPreparing, this includes PLAYING and leaves out PREPARING_TO_PAUSE, so it is
		 * true whenever playback is or will be running.
		 */
		public boolean isStarting() {
			if(this == PREPARING_TO_PLAY || this == PLAYING) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Outcome passed to onCompletion, derived in handleCompletion from the next slot's state and
	 * whether it holds an item.
	 */
	public enum OnCompletionState {
		NEXT_ITEM_STARTED,
		NEXT_ITEM_PREPARING,
		NEXT_ITEM_ERROR,
		NO_NEXT_ITEM
	}

	/**
	 * Listener answer to onCompletion: the item, data and resume position to queue in the next
	 * slot after the swap.
	 */
	@SuppressWarnings({"UnusedDeclaration"})
	public static final class OnCompletionResult<Item extends SDIPlayableItem, ItemData extends SDIRemoteMediaPlayer.PlayableItemData> {

		private final Item item;
		private final ItemData data;
		private final int position;

		// Empty result: item and data are null and position is 0, so a swap still happens but
		// nothing new is queued.
		public OnCompletionResult() {
			this(null, null, 0);
		}

		public OnCompletionResult(Item item, ItemData data, int position) {
			this.item = item;
			this.data = data;
			this.position = position;
        }

		public Item getItem() {
			return item;
		}

		public ItemData getData() {
			return data;
		}

		public int getResultPosition() {
			return position;
		}
	}
	
	public static final class UserMessageException extends IOException {

		private static final long serialVersionUID = 8218710945342971933L;
		private final String mUserMessage;
		/**
		 * The resource is resolved at construction, so getUserMessage returns displayable text
		 * while getMessage keeps the technical message.
		 */
		public UserMessageException(@NonNull final Context context, @StringRes final int resId, final String message) {
			super(message);
			mUserMessage = context.getString(resId);
		}
		public String getUserMessage() {
			return mUserMessage;
		}
	}

	/**
	 * Marker type with no members that bounds the ItemData parameter.
	 */
	public interface PlayableItemData {

	}

	/**
	 * Receives a player's events. The flag current is true for an event of the current item and
	 * false for one of the next item.
	 */
	public interface MediaPlayerListener<Item extends SDIPlayableItem, ItemData extends SDIRemoteMediaPlayer.PlayableItemData> {

		/**
		 * Asked when the current item completes; the result names the item to queue after the
		 * swap, or null to leave both items as they are.
		 */
		@Nullable
		OnCompletionResult<Item, ItemData> onCompletion(@NonNull OnCompletionState state);

		void onPlaybackFailure(@Nullable IOException e);

		void onPrepared(@NonNull SDIRemoteMediaPlayer player);

		void onBufferingUpdate(boolean current, int percent);

		void onError(boolean current, int what, int extra, boolean recoverable);

		void onStateChanged(boolean current, State oldState, State newState);

		/**
		 * The remote device of the player went away.
		 */
		void onDisconnected(@NonNull SDIRemoteMediaPlayer player);

		/**
		 * @return the looper the player posts its events to
		 */
		@NonNull
		Looper getLooper();
	}

}
