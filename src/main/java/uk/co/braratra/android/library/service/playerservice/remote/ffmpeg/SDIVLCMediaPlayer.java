/*
 * Plays an item through LibVLC by implementing the open, play, pause and seek hooks of its remote
 * player base class. LibVLC events arrive in onEvent and are posted to a handler on the listener's
 * looper. handleMediaPlayerEvent then maps them to base states and listener callbacks. The native
 * player is created lazily on the first openMedia, uses the shared LibVLC from VLCInstance, and is
 * dropped by release; until it exists, the control methods return false. A resume position waits
 * in mStartPosition until playback actually starts.
 */
package uk.co.braratra.android.library.service.playerservice.remote.ffmpeg;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.io.IOException;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;

import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;
import uk.co.braratra.android.library.service.playerservice.remote.SDISingleRemoteMediaPlayer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Plays the current item with LibVLC, for the formats the platform media player cannot play. It
 * reads the item's stream from the local media server; LibVLC's events are handled on the
 * listener's looper.
 */
public class SDIVLCMediaPlayer<Item extends SDIPlayableItem, ItemData extends SDIRemoteMediaPlayer.PlayableItemData>
        extends SDISingleRemoteMediaPlayer<Item, ItemData> implements MediaPlayer.EventListener {

    /**
     * Package-private so the generated adapter can assign it; it is filled during the
     * constructor's inject call.
     */
    @Inject
    SDIPlayerModel mPlayerModel;

    private final Handler mHandler;
    private MediaPlayer mMediaPlayer;
    /**
     * Pending seek target in milliseconds; 0 means none. It is applied and cleared by the next
     * Playing event.
     */
    private int mStartPosition;
    /**
     * Stays -1 until the first Buffering event after each openMedia, which resets it.
     */
    private int mBufferPercent = -1;
    private boolean mLooping;

    public SDIVLCMediaPlayer(@NonNull final Context context, @NonNull final SDIRemoteMediaPlayer.MediaPlayerListener<Item, ItemData> listener) {
        super(context, listener);

        JDHInjectUtil.inject(context, this);

        // onEvent posts here, so state changes and listener callbacks run on the listener's thread
        // rather than LibVLC's.
        mHandler = new Handler(listener.getLooper());
    }

    /**
     * @return the LibVLC player, made on first use
     * @throws IOException when LibVLC cannot run on this device
     */
    private MediaPlayer getMediaPlayer() throws IOException {
        if (mMediaPlayer == null) {
            final LibVLC libVLC;
            // An incompatible CPU (IllegalStateException) and a native library that fails to load
            // (UnsatisfiedLinkError) both surface to openMedia's callers as IOException.
            try {
                libVLC = VLCInstance.getInstance();
            } catch (IllegalStateException | UnsatisfiedLinkError e) {
                throw new IOException("LibVLC unavailable", e);
            }
            mMediaPlayer = new MediaPlayer(libVLC);
            mMediaPlayer.setEventListener(this);
        }
        return mMediaPlayer;
    }

    /**
     * LibVLC reports on its own thread; the event is handled on the listener's looper.
     */
    @Override
    public void onEvent(final MediaPlayer.Event event) {
        mHandler.post(new Runnable() {
            public void run() {
                handleMediaPlayerEvent(event);
            }
        });
    }

    void handleMediaPlayerEvent(final MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Buffering:
                // LibVLC reports buffering as a float percentage; the cast truncates, so 45.7
                // becomes 45.
                mBufferPercent = (int) event.getBuffering();
                getListener().onBufferingUpdate(true, mBufferPercent);
                setState(true, getInternalState());
                break;
            case MediaPlayer.Event.Playing:
                // the start position is applied once the media plays
                if (mStartPosition > 0 && mMediaPlayer != null) {
                    mMediaPlayer.setTime(mStartPosition);
                    // Cleared so that later Playing events, such as a resume after pause, do not
                    // jump back to the old position.
                    mStartPosition = 0;
                }
                setState(true, getInternalState());
                break;
            case MediaPlayer.Event.Opening:
            case MediaPlayer.Event.Paused:
            case MediaPlayer.Event.Stopped:
                setState(true, getInternalState());
                break;
            case MediaPlayer.Event.EndReached:
                // The null check covers events still queued on the handler after release has
                // nulled the player. When looping, playback restarts from 0, and the break skips
                // the completion state.
                if (mLooping && mMediaPlayer != null) {
                    mMediaPlayer.setTime(0);
                    mMediaPlayer.play();
                    break;
                }
                setState(true, State.PLAYBACK_COMPLETED);
                handleCompletion();
                break;
            case MediaPlayer.Event.EncounteredError:
                setState(true, State.ERROR);
                getListener().onError(true, 1, 0, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void openMedia(@NonNull final Item item, final int resumePosition, final boolean autoPlay) throws IOException {
        final String url = getMediaUrl(item, null, false);
        final MediaPlayer mediaPlayer = getMediaPlayer();
        // getMediaPlayer has already created the shared LibVLC, so this returns that same
        // instance.
        final Media media = new Media(VLCInstance.getInstance(), Uri.parse(url));
        mediaPlayer.setMedia(media);
        media.release();

        // For example, resumePosition 30000 with autoPlay true: play starts, the Playing event
        // seeks to 30000 and clears the field. Without autoPlay, the seek waits until playMedia
        // triggers Playing.
        mStartPosition = resumePosition;
        mBufferPercent = -1;
        if (autoPlay) {
            mediaPlayer.play();
        }
        // Set immediately, before LibVLC reports anything; later events replace it with the mapped
        // internal state.
        setState(true, autoPlay ? State.PREPARING_TO_PLAY : State.PREPARING_TO_PAUSE);
    }

    /**
     * With no current item left, the player stops.
     */
    @Override
    protected void loadMedia() throws IOException {
        if (mMediaPlayer != null) {
            // Stopped rather than released, so the next openMedia reuses the same native player.
            mMediaPlayer.stop();
        }
        setState(true, State.IDLE);
    }

    @Override
    protected boolean playMedia() throws IOException {
        // False before the first openMedia and after release.
        if (mMediaPlayer == null) {
            return false;
        }
        mMediaPlayer.play();
        return true;
    }

    @Override
    protected boolean pauseMedia() throws IOException {
        if (mMediaPlayer == null) {
            return false;
        }
        mMediaPlayer.pause();
        setState(true, getInternalState());
        return true;
    }

    @Override
    protected boolean seekMedia(final int resumePosition) throws IOException {
        if (mMediaPlayer == null) {
            return false;
        }
        // While not playing, the target is also kept so the next Playing event seeks there again.
        if (!mMediaPlayer.isPlaying()) {
            mStartPosition = resumePosition;
        }
        mMediaPlayer.setTime(resumePosition);
        return true;
    }

    @NonNull
    @Override
    protected State getInternalState() {
        // fromId throws for ids outside -1..7. Stopping, idle and uninitialised all fall through
        // to IDLE.
        final VLCPlayerState state = mMediaPlayer == null ? VLCPlayerState.UNINITIALISED : VLCPlayerState.fromId(mMediaPlayer.getPlayerState());
        if (state.isOpening() || state.isBuffering()) {
            // Opening and buffering are reported as preparing, with the direction taken from
            // whether play was last requested.
            return isPlayRequested() ? State.PREPARING_TO_PLAY : State.PREPARING_TO_PAUSE;
        } else if (state.isPlaying()) {
            return State.PLAYING;
        } else if (state.isPaused()) {
            return State.PAUSED;
        } else if (state.isEnded()) {
            return State.PLAYBACK_COMPLETED;
        } else if (state.isError()) {
            return State.ERROR;
        }
        return State.IDLE;
    }

    @Override
    public int getCurrentPosition() {
        // -1 means no player. The long is cast to int, which holds times up to 2,147,483,647 ms,
        // about 24.8 days.
        return mMediaPlayer == null ? -1 : (int) mMediaPlayer.getTime();
    }

    @Override
    public int getDuration() {
        return mMediaPlayer == null ? -1 : (int) mMediaPlayer.getLength();
    }

    @Override
    public int getBufferPercent() {
        return mBufferPercent;
    }

    @Override
    public boolean isPrepared() {
        // Reported as prepared in every state, including before openMedia.
        return true;
    }

    @Override
    public void setVolume(final float volume) {
        if (mMediaPlayer != null) {
            // The 0..1 volume is scaled to LibVLC's percentage scale and truncated, so 0.5 gives
            // 50 and 0.999 gives 99.
            mMediaPlayer.setVolume((int) (volume * 100));
        }
    }

    @Override
    public boolean setLooping(final boolean looping) {
        // Only a flag here; it takes effect on EndReached.
        mLooping = looping;
        return true;
    }

    @Override
    public void release(final boolean mode) {
        if (mMediaPlayer != null) {
            // The event listener is cleared first so no further events are posted. Setting the
            // field to null lets getMediaPlayer build a fresh player on the next open.
            mMediaPlayer.setEventListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean isSeekable() {
        return mMediaPlayer != null && mMediaPlayer.isSeekable();
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isBuffering() {
        // Follows the mapped state, not mBufferPercent.
        return getInternalState().isPreparing();
    }

	// VLC media player states
	public enum VLCPlayerState {

		/**
		 * These are the ids fromId matches against getPlayerState. UNINITIALISED (-1) is used
		 * locally when no player exists.
		 */
		UNINITIALISED(-1),
		IDLE(0),
		OPENING(1),
		BUFFERING(2),
		PLAYING(3),
		PAUSED(4),
		STOPPING(5),
		ENDED(6),
		ERROR(7);

		/**
		 * The numeric id of the state.
		 */
		private final int mId;

		VLCPlayerState(int id) {
			this.mId = id;
		}

		/**
		 * Convenience method for getting the state from
		 * an integer state.
		 *
		 * @param id the ID int to get the state for
		 * @return a VLCPlayerState representing the int state if it is recognised
		 * @throws IllegalArgumentException if the id matches none of the states
		 */
		@NonNull private static VLCPlayerState fromId(int id) {
			// Linear search over the nine constants; for example, 3 gives PLAYING and 8 throws.
			VLCPlayerState[] values = VLCPlayerState.values();
			for (VLCPlayerState nextState: values) {
				if (nextState.mId == id) {
					return nextState;
				}
			}
			throw new IllegalArgumentException("invalid state: "+id);
		}

        public boolean isUninitialised() {
            return this == UNINITIALISED;
        }
        public boolean isIdle(){
            return this == IDLE;
        }

        public boolean isOpening(){
            return this == OPENING;
        }

        public boolean isBuffering(){
            return this == BUFFERING;
        }

        public boolean isPlaying(){
            return this == PLAYING;
        }

        public boolean isPaused(){
            return this == PAUSED;
        }

        public boolean isStopping() {
            return this == STOPPING;
        }

        public boolean isEnded() { return this == ENDED; }

        public boolean isError() { return this == ERROR; }
    }

}
