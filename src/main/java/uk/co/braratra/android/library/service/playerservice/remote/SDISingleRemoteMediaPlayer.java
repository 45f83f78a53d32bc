/*
 * Implements the two-slot player on one underlying media session: only the current item is opened,
 * while the next item is merely remembered with its data and resume position until playNextItem or
 * advance swaps it in and reopens it. Subclasses supply the media operations (openMedia,
 * loadMedia, playMedia, pauseMedia, seekMedia) and the state through getInternalState; this class
 * keeps item, data, position and playRequested and calls those hooks. Since the next slot reports
 * IDLE here, handleCompletion treats completion as NO_NEXT_ITEM, so moving on relies on
 * playNextItem.
 */
package uk.co.braratra.android.library.service.playerservice.remote;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSANetworkUtil;
import nz.co.jsalibrary.android.util.JSANetworkUtil.IpAddressType;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Remote media player that drives a single underlying player, holding the next item until it is swapped in.
 */
public abstract class SDISingleRemoteMediaPlayer<Item extends SDIPlayableItem, ItemData extends SDIRemoteMediaPlayer.PlayableItemData> extends SDIRemoteMediaPlayer<Item, ItemData> {

	private Item currentItem, nextItem;
	private ItemData currentData, nextItemData;
	/**
	 * position is the resume point of the current item, updated by setItem and seekTo, not by
	 * playback progress.
	 */
	private int position, nextPosition;
	/**
	 * Set by setItem and play, cleared by pause, stop and swapItems; it becomes the autoPlay flag
	 * when the item is reopened.
	 */
	private boolean playRequested;

	public SDISingleRemoteMediaPlayer(@NonNull final Context context, @NonNull final MediaPlayerListener<Item, ItemData> listener) {
		super(context, listener);
	}

	protected abstract void loadMedia() throws IOException;

	protected abstract boolean playMedia() throws IOException;

	protected abstract boolean pauseMedia() throws IOException;

	@Nullable
	protected String getMediaUrl(@NonNull final Item item, @Nullable IpAddressType type, boolean canSniff) throws IOException {

		final String streamUrl = item.getStreamUrl(getContext());

		if(streamUrl == null) {
			throw new IOException("null media server url");
		}

		try {
			final URI sourceUri = new URI(streamUrl);
			final String hostAddress;
			if (canSniff) {
				hostAddress = JSANetworkUtil.a(type);
			} else {
				hostAddress = "127.0.0.1";
			}
			return hostAddress != null ? replaceHost(sourceUri, hostAddress).toString() : streamUrl;
		} catch(final URISyntaxException e) {
			// A malformed stream URL surfaces as an IOException, matching the declared failure
			// type.
			throw new IOException(e);
	    }
	}

	/**
	 * Used when openMedia fails in playNextItem and reloadCurrent, which report the failure
	 * instead of throwing.
	 */
	protected void handleError(@Nullable IOException e) {
		JSALogUtil.logError("error in single media player", e);
		getListener().onPlaybackFailure(e);
	}

	protected abstract void openMedia(@NonNull final Item item, int resumePosition, boolean autoPlay) throws IOException;

	/**
	 * Exchanges the slots rather than overwriting them, so the old current item sits in the next
	 * slot until clearNextItem. playRequested resets to false; playNextItem restores it before
	 * reopening the swapped-in item.
	 */
	@Override
	protected void swapItems() {
		Item oldItem = currentItem;
		currentItem = nextItem;
		nextItem = oldItem;

		ItemData oldData = currentData;
		currentData = nextItemData;
		nextItemData = oldData;
		int oldPos = this.position;
		this.position = this.nextPosition;
		this.nextPosition = oldPos;
		this.playRequested = false;
	}

	/**
	 * Keeps scheme, user info, port, path, query and fragment, so only the host changes; an absent
	 * port (-1) stays absent.
	 */
	protected static URI replaceHost(final URI old, final String newHost) throws URISyntaxException {
        return new URI(old.getScheme(), old.getUserInfo(), newHost, old.getPort(), old.getPath(), old.getQuery(), old.getFragment());
    }

	/**
	 * Only records the next item; nothing is opened until it is swapped in.
	 */
	@Override
	public void setNextItem(@NonNull final Item item, final ItemData data, final int position) throws SecurityException, IOException {
		if(item == null) {
			throw new IllegalArgumentException("item is null");
		}

		nextItem = item;
		nextItemData = data;
		nextPosition = position;
	}

	@Override
	public void setItem(@NonNull final Item item, final ItemData data, int position, boolean autoPlay) throws IOException {

		if(item == null) {
			throw new IllegalArgumentException("item is null");
		}

		final State state = getPlayerState();
		// Example: setItem with the same item and equal data while PREPARING_TO_PAUSE, or while
		// PAUSED at position 0, returns early so repeated calls do not restart loading.
		boolean preparing = state.isPreparing() || (state.isPaused() && this.getCurrentPosition() == 0);

		if(preparing && item.equals(currentItem) && JSAObjectUtil.areEqual(currentData, data)) {
			return;
		}

		// Fields are set before openMedia so the subclass can read them; if openMedia throws, they
		// already hold the new item.
		this.currentItem = item;
		this.currentData = data;
		this.position = position;
		this.playRequested = autoPlay;

		openMedia(item, position, autoPlay);
	}
	
	@Override
	public boolean seekTo(final int position) {
		
		if(currentItem == null) {
			return false;
		}
		
		// The position is stored before seeking, so even a failed seek changes where a reopen
		// resumes.
		this.position = position;
		
		try {
			return this.seekMedia(position);
		} catch (IOException ignored) { //ignore because boolean returned
			return false;
		}
	}
	
	@NonNull
	@Override
	public final State getPlayerState() {
		return getInternalState();
	}
	
	@Override
	public void setGaplessPlaybackEnabled(boolean repeat) {
		// no-op
	}

	protected abstract boolean seekMedia(int resumePosition) throws IOException;
	
	/**
	 * Swaps in the queued item and reopens it, then queues the given item if not null. It returns
	 * false without changing anything when the next slot is empty; otherwise it returns true even
	 * if opening failed.
	 */
	public boolean playNextItem(@Nullable Item nextItem, @Nullable ItemData nextData, int nextPosition) {
		boolean hasNextItem = this.hasNextItem();
		if(!hasNextItem) {
			return false;
		}

		final boolean wasPlayRequested = this.playRequested;
		swapItems();
		// swapItems clears playRequested, so the value from before the swap is restored to keep
		// playing or paused as before.
		this.playRequested = wasPlayRequested;
		clearNextItem();

		try {
			openMedia(this.currentItem, this.position, this.playRequested);
		} catch (IOException e) {
			handleError(e);
		}
		
		if(nextItem != null) {
			try {
				setNextItem(nextItem, nextData, nextPosition);
			} catch (Exception e) {
				JSALogUtil.logError("error preparing next track", e);
			}
		}

		return true;
	}


	@Override
	public Item getCurrentItem() {
		return currentItem;
	}

	@Override
	public ItemData getCurrentItemData() {
		return currentData;
	}
	
	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public boolean isPlayRequested() {
		return playRequested;
	}

	@Override
	public boolean play() {

		if(currentItem == null) {
			return false;
		}

		// Set before playMedia, so a failed play still counts as requested.
		playRequested = true;

		try {
			return playMedia();
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean pause() {
		if(currentItem == null) {
			return false;
		}

		playRequested = false;

		try {
			return pauseMedia();
		} catch (IOException ignored) {
			return false;
		}
	}

	@Override
	public void stop() {
		// Only the current slot is cleared; a queued next item survives stop.
		if(currentItem == null) {
			return;
		}

		currentItem = null;
		currentData = null;
		position = 0;
		playRequested = false;

		try {
			// loadMedia runs after the slot is emptied, and its failure is only logged.
			loadMedia();
		} catch (IOException e) {
			JSALogUtil.logError("error loading media from current media player item clear", e);
		}
	}
	
	@NonNull
	@Override
	public State getNextState() {
		// Nothing is prepared ahead, so the next slot reports IDLE, -1 position and duration, and
		// 0 buffer.
		return State.IDLE;
	}
	
	@Override
	public Item getNextItem() {
		return nextItem;
	}

	@Override
	public ItemData getNextItemData() {
		return nextItemData;
	}

	@NonNull
	protected abstract State getInternalState();
	
	@Override
	public int getNextCurrentPosition() {
		return -1;
	}

	@Override
	public int getNextDuration() {
		return -1;
	}
	
	@Override
	public int getNextBufferPercent() {
		return 0;
	}

	@Override
	public void clearNextItem() {
		nextItem = null;
		nextItemData = null;
		nextPosition = 0;
	}
	
	@Override
	public boolean hasNextItem() {
		return nextItem != null;
	}
	
	@Override
	public boolean advance() {
		// Moves to the queued item without queuing another after it.
		return playNextItem(null, null, 0);
	}
	
	@Override
	protected void reloadCurrent() {
		try {
			// Reopens with the stored position and playRequested, so the swapped-in item resumes
			// where it was and plays only if play was requested.
			openMedia(this.currentItem, this.position, this.playRequested);
		} catch (IOException e) {
			handleError(e);
		}
	}
}
