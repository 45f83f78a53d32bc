/*
 * Plays the current item on one MediaPlayer while a second MediaPlayer prepares the following
 * item, so playback can move to it without loading it afresh. Both players are created lazily,
 * share one volume and have this object as every listener. Each callback tells the two apart by
 * reference identity and reports a mapped State to the base class. setItem must run before
 * setNextItem, which throws otherwise. queueNextItem swaps the two players along with their items,
 * data and start positions, and refreshPlayerLinks re-chains them with setNextMediaPlayer where
 * the device supports it.
 */
package uk.co.braratra.android.library.service.playerservice.remote.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import nz.co.jsalibrary.android.media.JSAStatefulMediaPlayer;
import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;
import nz.co.jsalibrary.android.util.JSAThreadUtil;

import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Media Player that handles switching between play items, taking care of the MediaPlayer state.
 */
public class SDILocalMediaPlayer<Item extends SDIPlayableItem, ItemData extends SDIRemoteMediaPlayer.PlayableItemData>
        extends SDIRemoteMediaPlayer<Item, ItemData>
        implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
            MediaPlayer.OnPreparedListener, JSAStatefulMediaPlayer.OnBufferingChangeListener,
            JSAStatefulMediaPlayer.OnStateChangeListener {

    /**
     * Set once from the device check; when false, setNextPlayer returns at once, so the two
     * players are never chained.
     */
    private final boolean gaplessSupported;
    /**
     * Created with tags "A" and "B", but swapItems exchanges the references, so either instance
     * can hold either role.
     */
    private InnerStatefulMediaPlayer currentPlayer, nextPlayer;
    /**
     * Positions passed to seekTo in onPrepared once the matching player finishes preparing;
     * swapItems exchanges them along with the players.
     */
    private int startPosition, nextStartPosition;
    /**
     * Whether the current player should be playing; it decides between PREPARING_TO_PLAY and
     * PREPARING_TO_PAUSE, and onPrepared starts playback only when it is set.
     */
    private boolean playRequested;
    private boolean looping;
    private boolean nextPlayerEnabled;
    private Item currentItem, nextItem;
    private ItemData currentItemData, nextItemData;
    /**
     * Kept so that a player created later by ensureCurrentPlayer or ensureNextPlayer starts at the
     * last level set.
     */
    private float volume;
    private final SDILocalMediaPlayer<Item, ItemData>.UiThreadMediaPlayerStarter starter;

    public SDILocalMediaPlayer(@NonNull final Context applicationContext,
                               @NonNull final MediaPlayerListener<Item, ItemData> listener) {

        super(applicationContext, listener);
        this.volume = 1.0f;
        // Chaining to the next player is on by default; setGaplessPlaybackEnabled changes it.
        this.nextPlayerEnabled = true;
        this.gaplessSupported = JSADeviceUtil.isJellyBeanOrLater();
        this.starter = new UiThreadMediaPlayerStarter();
    }

    /**
     * Carries only its tag; both overrides below have empty bodies.
     */
    private static class InnerStatefulMediaPlayer extends JSAStatefulMediaPlayer {

        private final String playerTag;

        private InnerStatefulMediaPlayer(final String playerTag) {

            super(false);

            this.playerTag = playerTag;
        }

        @Override
        protected void a(final int position, final int duration) {

        }

        @Override
        protected void u() {

        }
    }

    /**
     * Does nothing if a current player already exists; otherwise applies the stored volume, the
     * looping flag and every listener.
     */
    private void ensureCurrentPlayer() {

        if (this.currentPlayer != null) {

            return;
        }

        this.currentPlayer = createInnerPlayer("A");
        this.currentPlayer.setVolume(this.volume, this.volume);
        configurePlayer(this.currentPlayer);
    }

    /**
     * The next player always gets looping off and no chained player of its own, set in
     * configureNextPlayer.
     */
    private void ensureNextPlayer() {

        if (this.nextPlayer != null) {

            return;
        }

        this.nextPlayer = createInnerPlayer("B");
        this.nextPlayer.setVolume(this.volume, this.volume);
        configureNextPlayer(this.nextPlayer);
    }

    /**
     * The current player is chained to the next one only when a next item is set, the next player
     * exists and passes its f() check, looping is off and gapless is enabled. Any other case
     * unchains it, so a looping track never hands over. The next player is always unchained, so
     * the chain is at most one deep.
     */
    private void refreshPlayerLinks() {

        if (this.currentPlayer != null) {

            this.currentPlayer.setLooping(this.looping);
        }

        final boolean nextPlayerReady = this.nextItem != null && this.nextPlayer != null
                && this.nextPlayer.f();

        if (this.currentPlayer != null) {

            setNextPlayer(
                    this.currentPlayer,
                    nextPlayerReady && !this.looping && this.nextPlayerEnabled ? this.nextPlayer : null
            );
        }

        if (this.nextPlayer != null) {

            setNextPlayer(this.nextPlayer, null);
        }
    }

    /**
     * Checks run in order and the first match wins, so the player's own c() check is tried before
     * any of the state checks that follow it. A null player reports IDLE, and a state that matches
     * no check throws IllegalArgumentException.
     */
    private static State stateOf(final InnerStatefulMediaPlayer playerInstance,
                                 final boolean playRequested) {

        if (playerInstance == null) {

            return State.IDLE;
        }

        final JSAStatefulMediaPlayer.State state = playerInstance.b();

        if (state.a() || state.b()
                || state.g() || state.i()) {

            return State.IDLE;
        }
        else if (playerInstance.c()) {

            // The next player is always mapped with playRequested false, so while preparing it
            // reports PREPARING_TO_PAUSE.
            return playRequested ? State.PREPARING_TO_PLAY : State.PREPARING_TO_PAUSE;
        }
        else if (state.d()) {

            return State.PAUSED;
        }
        else if (state.c()) {

            return playRequested ? State.PREPARING_TO_PLAY : State.PREPARING_TO_PAUSE;
        }
        else if (state.e()) {

            return State.PLAYING;
        }
        else if (state.f()) {

            return State.PAUSED;
        }
        else if (state.h()) {

            return State.PLAYBACK_COMPLETED;
        }
        else if (state.j()) {

            return State.ERROR;
        }
        else {

            throw new IllegalArgumentException("unknown state: " + state);
        }
    }

    private static InnerStatefulMediaPlayer createInnerPlayer(final String playerTag) {

        return new InnerStatefulMediaPlayer(playerTag);
    }

    /**
     * setNextMediaPlayer needs Jelly Bean or later; the gaplessSupported guard keeps the call off
     * older devices.
     */
    @SuppressLint("NewApi")
    private void setNextPlayer(@NonNull final MediaPlayer mediaPlayer,
                               @Nullable final MediaPlayer nextPlayer) {

        if (!this.gaplessSupported) {

            return;
        }

        mediaPlayer.setNextMediaPlayer(nextPlayer);
    }

    private void configurePlayer(final JSAStatefulMediaPlayer mediaPlayer) {

        if (mediaPlayer == null) {

            throw new IllegalArgumentException();
        }

        mediaPlayer.setLooping(this.looping);

        attachListeners(mediaPlayer);
    }

    private void configureNextPlayer(final JSAStatefulMediaPlayer mediaPlayer) {

        if (mediaPlayer == null) {

            throw new IllegalArgumentException();
        }

        mediaPlayer.setLooping(false);

        attachListeners(mediaPlayer);

        setNextPlayer(mediaPlayer, null);
    }

    /**
     * The release runs on a new thread, so callers return before the player is freed and must drop
     * their reference straight away, as release does.
     */
    private static void releaseAsync(final MediaPlayer player) {

        if (player == null) {

            throw new IllegalArgumentException();
        }

        new Thread(new Runnable() {

            @Override
            public void run() {

                player.release();
            }
        }).start();
    }

    /**
     * Detaches everything attachListeners sets, so a reset player's callbacks no longer reach this
     * object; setItem and setNextItem attach them again.
     */
    private void clearListeners(@NonNull final JSAStatefulMediaPlayer mediaPlayer) {

        mediaPlayer.a((JSAStatefulMediaPlayer.OnStateChangeListener)null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnBufferingUpdateListener(null);
        mediaPlayer.a((JSAStatefulMediaPlayer.OnBufferingChangeListener)null);
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnCompletionListener(null);
    }

    private void attachListeners(@NonNull final JSAStatefulMediaPlayer mediaPlayer) {

        mediaPlayer.a((JSAStatefulMediaPlayer.OnStateChangeListener)this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.a((JSAStatefulMediaPlayer.OnBufferingChangeListener)this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * The next player's state is always computed with playRequested false.
     */
    private void notifyState(final boolean forCurrentPlayer) {

        setState(
                forCurrentPlayer,
                forCurrentPlayer ?
                        stateOf(this.currentPlayer, this.playRequested) :
                        stateOf(this.nextPlayer, false)
        );
    }

    /**
     * Both players are ensured first so the swap never leaves a null reference. For example, with
     * A playing item1 and B holding item2, afterwards B is current with item2, and A is next,
     * reset, and still recorded with item1 until queueNextItem calls clearNextItem.
     */
    @Override
    protected void swapItems() {

        ensureCurrentPlayer();

        ensureNextPlayer();

        final InnerStatefulMediaPlayer currentPlayer = this.currentPlayer;
        this.currentPlayer = this.nextPlayer;
        this.nextPlayer = currentPlayer;

        final Item currentItem = this.currentItem;
        this.currentItem = this.nextItem;
        this.nextItem = currentItem;

        final ItemData currentItemData = this.currentItemData;
        this.currentItemData = this.nextItemData;
        this.nextItemData = currentItemData;

        final int currentStartPosition = this.startPosition;
        this.startPosition = this.nextStartPosition;
        this.nextStartPosition = currentStartPosition;

        // The new current item starts without a play request, so onPrepared will not start it
        // unless play is called.
        this.playRequested = false;

        configurePlayer(this.currentPlayer);

        configureNextPlayer(this.nextPlayer);

        // The old current player is reset so it can be prepared with a new next item.
        this.nextPlayer.reset();
    }

    @Override
    public void setVolume(final float volumeLevel) {

        if (this.currentPlayer != null) {

            this.currentPlayer.setVolume(volumeLevel, volumeLevel);
        }

        if (this.nextPlayer != null) {

            this.nextPlayer.setVolume(volumeLevel, volumeLevel);
        }

        // Stored even when no player exists, so players created later pick up this level.
        this.volume = volumeLevel;
    }

    /**
     * Reports the current state again for whichever player sent the callback.
     */
    @Override
    public void a(final MediaPlayer mediaPlayer,
                  final boolean refreshBufferingInfo) {

        notifyState(isCurrentPlayer(mediaPlayer));
    }

    /**
     * When the next player's new state passes the e() check, flagNextStartPending is called before
     * the state is reported.
     */
    @Override
    public void a(final JSAStatefulMediaPlayer mediaPlayer,
                  final JSAStatefulMediaPlayer.State previousState,
                  final JSAStatefulMediaPlayer.State currentState) {

        if (isNextPlayer(mediaPlayer) && currentState.e()) {

            flagNextStartPending();
        }

        notifyState(isCurrentPlayer(mediaPlayer));
    }

    /**
     * Precondition: setItem has already created the current player. After the checks it resets the
     * next player, prepares it asynchronously and relinks the chain; onPrepared finishes the job.
     */
    @Override
    public void setNextItem(@NonNull final Item item,
                            @Nullable final ItemData itemData,
                            final int startPosition)
         throws IOException {

        if (item == null) {

            throw new IllegalArgumentException("item is null");
        }

        if (this.currentPlayer == null) {

            throw new IllegalStateException("next player prepared before current player");
        }

        // Stored before the duplicate check, so it is recorded even when the call returns early.
        this.nextStartPosition = startPosition;

        // ignore if next item is the same as previous next item
        if (this.nextPlayer != null && (this.nextPlayer.e() || this.nextPlayer.f())){
            if (item.equals(this.nextItem)
                && JSAObjectUtil.areEqual(this.nextItemData, itemData)) {
                    return;
            }
        }

        this.nextItem = item;
        this.nextItemData = itemData;

        ensureNextPlayer();

        // Attached again because clearNextItem and stop detach them.
        attachListeners(this.nextPlayer);

        // Reset first so the player drops what it held before the item configures it.
        this.nextPlayer.reset();
        item.prepareMediaPlayer(getContext(), this.nextPlayer);
        // Returns at once; onPrepared seeks to nextStartPosition and relinks the players.
        this.nextPlayer.prepareAsync();

        refreshPlayerLinks();
    }

    /**
     * Updates the start position and play request, then prepares the item on the current player
     * unless the same item is already there.
     */
    @Override
    public void setItem(@NonNull final Item item,
                        @Nullable final ItemData itemData,
                        final int startPosition,
                        final boolean playRequested)
         throws IOException {

        if (item == null) {

            throw new IllegalArgumentException("item is null");
        }

        // Captured before the field is overwritten, because the duplicate check compares the old
        // request with the new one.
        final boolean previousPlayRequested = this.playRequested;
        this.startPosition = startPosition;
        this.playRequested = playRequested;

        // ignore if current item is already set
        if (this.currentPlayer != null && (this.currentPlayer.e() || this.currentPlayer.f())){
            if (item.equals(this.currentItem)
                    && JSAObjectUtil.areEqual(this.currentItemData, itemData)
                    && previousPlayRequested == playRequested) {
                return;
            }
        }

        this.currentItem = item;
        this.currentItemData = itemData;

        ensureCurrentPlayer();

        attachListeners(this.currentPlayer);

        this.currentPlayer.reset();
        item.prepareMediaPlayer(getContext(), this.currentPlayer);
        // Preparation is asynchronous; onPrepared seeks to startPosition and calls play if a play
        // request is set.
        this.currentPlayer.prepareAsync();

        refreshPlayerLinks();
    }

    @Override
    public boolean isPrepared() {

        return true;
    }

    /**
     * Returns false, without seeking, when there is no current player or it fails the n() check.
     */
    @Override
    public boolean seekTo(final int playerPositionMillis) {

        if (this.currentPlayer == null) {

            return false;
        }

        if (!this.currentPlayer.n()) {

            return false;
        }

        this.currentPlayer.seekTo(playerPositionMillis);

        return true;
    }

    /**
     * Compares references; a null argument throws IllegalArgumentException.
     */
    public boolean isCurrentPlayer(final MediaPlayer mediaPlayer) {

        if (mediaPlayer == null) {

            throw new IllegalArgumentException();
        }

        if (this.currentPlayer == mediaPlayer) {

            return true;
        }

        return false;
    }

    /**
     * Relinks because looping stops the current player from chaining to the next; it always
     * returns true.
     */
    @Override
    public boolean setLooping(final boolean eagerlyPlay) {

        this.looping = eagerlyPlay;

        if (this.currentPlayer != null) {

            this.currentPlayer.setLooping(eagerlyPlay);
        }

        refreshPlayerLinks();

        return true;
    }

    @Override
    @NonNull
    public State getPlayerState() {

        return stateOf(this.currentPlayer, this.playRequested);
    }

    /**
     * Returns at once if the value is unchanged; otherwise the stored flag is updated and the
     * chain is rebuilt by refreshPlayerLinks.
     */
    @Override
    public void setGaplessPlaybackEnabled(final boolean repeatMode) {

        if (repeatMode == this.nextPlayerEnabled) {

            return;
        }

        this.nextPlayerEnabled = repeatMode;

        refreshPlayerLinks();
    }

    public boolean isNextPlayer(final MediaPlayer mediaPlayer) {

        if (mediaPlayer == null) {

            throw new IllegalArgumentException();
        }

        if (this.nextPlayer == mediaPlayer) {

            return true;
        }

        return false;
    }

    /**
     * Returns false without changes when hasNextItem fails. Otherwise it swaps, clears the old
     * player now in the next slot, and optionally prepares item there. A failure in setNextItem is
     * only logged, so the result is true whenever the swap happened.
     */
    public boolean queueNextItem(@Nullable final Item item,
                                 @Nullable final ItemData itemData,
                                 final int position) {

        if (!hasNextItem()) {

            return false;
        }

        swapItems();

        clearNextItem();

        if (item != null) {

            try {

                setNextItem(item, itemData, position);
            }
            catch (final Exception e) {

                JSALogUtil.logError("error preparing next track", e);
            }
        }

        return true;
    }

    @Override
    @Nullable
    public Item getCurrentItem() {

        return this.currentItem;
    }

    /**
     * Both players are released asynchronously and dropped; later calls to ensureCurrentPlayer or
     * ensureNextPlayer create fresh ones. Item fields are kept.
     */
    @Override
    public void release(final boolean mode) {

        if (this.currentPlayer != null) {

            releaseAsync(this.currentPlayer);
        }

        if (this.nextPlayer != null) {

            releaseAsync(this.nextPlayer);
        }

        this.currentPlayer = this.nextPlayer = null;
    }

    @Override
    @Nullable
    public ItemData getCurrentItemData() {

        if (this.currentItem == null) {

            return null;
        }

        return this.currentItemData;
    }

    /**
     * Returns the requested start position, not the live playback position, which
     * getCurrentPosition gives.
     */
    @Override
    public int getPosition() {

        return this.startPosition;
    }

    @Override
    public boolean isPlayRequested() {

        return this.playRequested;
    }

    /**
     * Returns -1 when there is no current player or the position lies outside 0 to the duration.
     */
    @Override
    public int getCurrentPosition() {

        if (this.currentPlayer != null) {

            final int position = this.currentPlayer.getCurrentPosition();

            if (position >= 0 && position <= this.currentPlayer.getDuration()) {

                return position;
            }
        }

        return -1;
    }

    /**
     * Returns -1 when there is no current player, the duration exceeds 1000000000 or the position
     * is negative.
     */
    @Override
    public int getDuration() {

        if (this.currentPlayer != null) {

            final int currentPosition = this.currentPlayer.getCurrentPosition();

            final int duration = this.currentPlayer.getDuration();

            if (duration <= 1000000000 && currentPosition > -1) {

                return duration;
            }
        }

        return -1;
    }

    /**
     * Returns -1 without a current player, otherwise the player's d() value.
     */
    @Override
    public int getBufferPercent() {

        if (this.currentPlayer == null) {

            return -1;
        }

        return this.currentPlayer.d();
    }

    @Override
    public boolean play() {

        if (this.currentPlayer == null) {

            return false;
        }

        final JSAStatefulMediaPlayer.State state = this.currentPlayer.b();

        // Set before the checks, so a player still preparing starts from onPrepared, and the flag
        // stays set even when this call returns false.
        this.playRequested = true;

        this.currentPlayer.setLooping(this.looping);

        // This is the state stateOf reports as preparing; only the state is reported, and
        // onPrepared does the start.
        if (state.c()) {

            notifyState(true);

            return true;
        }

        if (!this.currentPlayer.r()) {

            JSALogUtil.logWarning("player requested to start in invalid state: " + state);

            return false;
        }

        // start() is posted to a main-looper handler. Looping is re-applied first, because
        // setLooping may have changed it.
        this.starter.startOnMainThread();

        return true;
    }

    /**
     * Clearing playRequested first means a player still preparing will not be started by
     * onPrepared.
     */
    @Override
    public boolean pause() {

        if (this.currentPlayer == null) {

            return false;
        }

        final JSAStatefulMediaPlayer.State state = this.currentPlayer.b();

        this.playRequested = false;

        if (state.c()) {

            notifyState(true);

            return true;
        }

        if (!this.currentPlayer.l()) {

            JSALogUtil.logWarning("player requested to pause in invalid state: " + state);

            return false;
        }

        this.currentPlayer.pause();

        return true;
    }

    @Override
    public boolean isSeekable() {

        return this.currentPlayer != null && this.currentPlayer.n();
    }

    /**
     * With gapless support and chaining disabled it waits 100 ms, ignoring interruption, then
     * plays; without gapless support it plays at once; with chaining enabled it does nothing.
     */
    @Override
    protected void reloadCurrent() {

        if (this.gaplessSupported && !this.nextPlayerEnabled) {

            try {

                Thread.sleep(100);
            }
            catch (final InterruptedException e) {
            }

            play();
        }

        if (!this.gaplessSupported) {

            play();
        }
    }

    /**
     * Clears only the current item, and the player is reset but not released, so setItem can reuse
     * it; the next item and player are untouched.
     */
    @Override
    public void stop() {

        this.currentItem = null;
        this.currentItemData = null;

        this.startPosition = 0;

        this.playRequested = false;

        if (this.currentPlayer != null) {

            clearListeners(this.currentPlayer);

            this.currentPlayer.reset();
        }
    }

    @Override
    @NonNull
    public State getNextState() {

        return stateOf(this.nextPlayer, false);
    }

    @Override
    public Item getNextItem() {

        return this.nextItem;
    }

    /**
     * Forwards the progress with a flag telling whether it came from the current player.
     */
    @Override
    public void onBufferingUpdate(final MediaPlayer mediaPlayer, final int bufferingProgress) {

        getListener().onBufferingUpdate(isCurrentPlayer(mediaPlayer), bufferingProgress);
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {

        // ignore events for the next player
        if (!isCurrentPlayer(mediaPlayer)) {

            return;
        }

        notifyState(true);

        // Called after the state has been reported.
        handleCompletion();
    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {

        // reset the next player on error
        if (isNextPlayer(mediaPlayer)) {

            // Resetting returns the failed next player to idle so setNextItem can prepare it
            // again.
            mediaPlayer.reset();
        }

        final boolean currentPlayer = isCurrentPlayer(mediaPlayer);

        notifyState(currentPlayer);

        getListener().onError(currentPlayer, what, extra, true);

        // Returning true marks the error as handled, so MediaPlayer does not then call
        // onCompletion.
        return true;
    }

    /**
     * For the current player it seeks to startPosition and plays if requested; for the next player
     * it seeks to nextStartPosition and relinks, since refreshPlayerLinks chains only when the
     * next player's state allows.
     */
    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {

        final boolean currentPlayer = isCurrentPlayer(mediaPlayer);

        if (currentPlayer) {

            seekTo(this.startPosition);
        }

        if (currentPlayer && this.playRequested) {

            play();
        }

        if (!currentPlayer) {

            mediaPlayer.seekTo(this.nextStartPosition);

            refreshPlayerLinks();
        }

        notifyState(currentPlayer);
    }

    /**
     * Returns null when no next player exists, even if next item data was stored.
     */
    @Override
    public ItemData getNextItemData() {

        if (this.nextPlayer == null) {

            return null;
        }

        return this.nextItemData;
    }

    /**
     * Mirrors getCurrentPosition for the next player, giving -1 when it is missing or out of
     * range.
     */
    @Override
    public int getNextCurrentPosition() {

        if (this.nextPlayer != null) {

            final int position = this.nextPlayer.getCurrentPosition();

            if (position >= 0 && position <= this.nextPlayer.getDuration()) {

                return position;
            }
        }

        return -1;
    }

    /**
     * Mirrors getDuration for the next player, giving -1 when there is no next player, the
     * duration exceeds 1000000000 or the position is negative.
     */
    @Override
    public int getNextDuration() {

        if (this.nextPlayer != null) {

            final int bufferedPercent = this.nextPlayer.getCurrentPosition();

            final int duration = this.nextPlayer.getDuration();

            if (duration <= 1000000000 && bufferedPercent > -1) {

                return duration;
            }
        }

        return -1;
    }

    /**
     * Returns -1 without a next player, otherwise its d() value.
     */
    @Override
    public int getNextBufferPercent() {

        if (this.nextPlayer == null) {

            return -1;
        }

        return this.nextPlayer.d();
    }

    /**
     * Detaches and resets the next player, then relinks so the current player no longer chains to
     * it.
     */
    @Override
    public void clearNextItem() {

        this.nextItem = null;
        this.nextItemData = null;

        this.nextStartPosition = 0;

        if (this.nextPlayer != null) {

            clearListeners(this.nextPlayer);

            this.nextPlayer.reset();
        }

        refreshPlayerLinks();
    }

    @Override
    public boolean isMuted() {

        return true;
    }

    /**
     * Needs both a next player and a next item; clearNextItem makes it false.
     */
    @Override
    public boolean hasNextItem() {

        if (this.nextPlayer == null) {

            return false;
        }

        if (this.nextItem == null) {

            return false;
        }

        return true;
    }

    /**
     * Swaps in the prepared next item and leaves no item queued after it.
     */
    @Override
    public boolean advance() {

        return queueNextItem(null, null, 0);
    }

    @Override
    public boolean isBuffering() {

        return true;
    }

    /**
     * Hands JSAThreadUtil.b a handler bound to the main looper and a runnable; if that is
     * interrupted, the method returns without starting.
     */
    private class UiThreadMediaPlayerStarter {

        public void startOnMainThread() {

            try {

                JSAThreadUtil.b(
                        new Handler(Looper.getMainLooper()),
                        new Runnable() {

                            @Override
                            public void run() {

                                // Reads currentPlayer when the runnable runs, so it starts
                                // whichever player is current at that moment.
                                SDILocalMediaPlayer.this.currentPlayer.start();
                            }
                        }
                );
            }
            catch (final InterruptedException e) {

                return;
            }
        }
    }
}
