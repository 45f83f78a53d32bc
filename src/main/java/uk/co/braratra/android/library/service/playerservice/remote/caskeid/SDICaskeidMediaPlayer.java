/*
 * Plugs a player into the SDISingleRemoteMediaPlayer base by overriding its media hooks. Each
 * override does no work and returns a fixed answer: play, pause, seek and looping report success,
 * while position, duration and buffer report -1 and the state stays IDLE.
 */
package uk.co.braratra.android.library.service.playerservice.remote.caskeid;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.IOException;

import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;
import uk.co.braratra.android.library.service.playerservice.remote.SDISingleRemoteMediaPlayer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

public class SDICaskeidMediaPlayer<Item extends SDIPlayableItem, ItemData extends SDIRemoteMediaPlayer.PlayableItemData>
		extends SDISingleRemoteMediaPlayer<Item, ItemData> {

	/**
	 * Passes the context and listener unchanged to the base class, whose constructor may throw
	 * IOException.
	 */
	public SDICaskeidMediaPlayer(@NonNull final Context context, @NonNull final SDIRemoteMediaPlayer.MediaPlayerListener<Item, ItemData> listener) throws IOException {
		super(context, listener);
	}

	@Override
	protected void loadMedia() throws IOException {
	}

	@Override
	protected boolean playMedia() throws IOException {
		// Returning true tells the base class the play request succeeded, though no media is
		// touched.
		return true;
	}

	@Override
	protected boolean pauseMedia() throws IOException {
		return true;
	}

	@Override
	public void setVolume(float volume) {
	}

	@Override
	protected void openMedia(@NonNull Item item, int position, boolean autoPlay) throws IOException {
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	@Override
	public boolean setLooping(boolean autoPlay) {
		return true;
	}

	@Override
	protected boolean seekMedia(int position) throws IOException {
		return true;
	}

	@Override
	public void release(boolean shuffle) {
	}

	@Override
	public int getCurrentPosition() {
		// Position, duration and buffer percent all return -1, which lies outside any valid
		// millisecond or percent range.
		return -1;
	}

	@Override
	public int getDuration() {
		return -1;
	}

	@Override
	public int getBufferPercent() {
		return -1;
	}

	@Override
	public boolean isSeekable() {
		return true;
	}

	@NonNull
	@Override
	protected State getInternalState() {
		// The state reported to the base class never leaves IDLE, whatever play, pause or seek
		// calls were made.
		return State.IDLE;
	}

	@Override
	public boolean isMuted() {
		return false;
	}

	@Override
	public boolean isBuffering() {
		return false;
	}
}
