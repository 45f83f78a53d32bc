package uk.co.braratra.android.library.service.playerservice.remote;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Class for handling multiple media players and handling their automatic fallback for errors.
 */
public abstract class SDIFallbackMediaPlayer<Item extends SDIPlayableItem, ItemData extends SDIRemoteMediaPlayer.PlayableItemData>
        extends SDIRemoteMediaPlayer<Item, ItemData> {

    /**
     * Owns both wrapped players. The container is built at once, but each player is created only
     * on first use.
     */
    @NonNull private final Container container;

    /**
     * Cached so that players created later get the same volume when initialised.
     */
    private float volume = 1.0f;
    /**
     * Compared in setGaplessPlaybackEnabled to skip calls that change nothing, and replayed on
     * players created later.
     */
    private boolean looping = true;

    private Item currentItem;
    private ItemData currentItemData;
    private int currentPosition;
    private boolean currentAutoStart;

    private Item nextItem;
    private ItemData nextItemData;
    private int nextPosition;

    /**
     * Last value passed to setLooping. It is replayed on players created later.
     */
    private boolean muted;

    public SDIFallbackMediaPlayer(@NonNull final Context context, @NonNull MediaPlayerListener<Item, ItemData> listener) {
        super(context, listener);

        this.container = new Container();
    }

    /**
     * Swap the players and the current and next items.
     */
    @Override
    protected void swapItems() {
        // The players are swapped first, then the item fields, so the fields keep matching the
        // player roles.
        container.swapPlayers();

        Item tempItem = currentItem;
        currentItem = nextItem;
        nextItem = tempItem;

        ItemData tempItemData = currentItemData;
        currentItemData = nextItemData;
        nextItemData = tempItemData;

        int tempPosition = currentPosition;
        currentPosition = nextPosition;
        nextPosition = tempPosition;

        // The promoted item was loaded as the next item, which never carried a play request.
        currentAutoStart = false;
    }

    /**
     * Create a new primary wrapped media player to be used as needed.
     */
    @NonNull public abstract SDIRemoteMediaPlayer<Item, ItemData> createPrimaryPlayer(@NonNull final Context context, @NonNull MediaPlayerListener<Item, ItemData> listener);

    @Override
    public void setVolume(float volume) {
        this.volume = volume;

        final SDIRemoteMediaPlayer<Item, ItemData> primary = container.getPrimaryPlayer();
        final SDIRemoteMediaPlayer<Item, ItemData> secondary = container.getSecondaryPlayer();
        if (primary != null) {
            primary.setVolume(volume);
        }
        if (secondary != null) {
            secondary.setVolume(volume);
        }
    }

    @Override
    protected void reloadCurrent() {
        SDIRemoteMediaPlayer<Item, ItemData> active = container.getActivePlayer();
        // Throws when no player has been created yet, for example before the first setItem.
        if (active == null) throw new IllegalStateException("no current media player item to start");
        active.reloadCurrent();
    }

    /**
     * Set the next item.
     */
    @Override
    public void setNextItem(@NonNull Item item, @Nullable final ItemData data, final int position) throws IOException {
        if (item == null) throw new IllegalArgumentException("item is null");
        // Precondition: a next item may only be queued once a current item exists.
        if (currentItem == null) throw new IllegalStateException("next player prepared before current player");

        // Stored before the early return, so the position is updated even when the item is
        // unchanged.
        nextPosition = position;

        final State state = getNextState();
        boolean isPreparedOrPreparing = state.isPreparing() || (state.isPaused() && getNextCurrentPosition() == 0);

        // end early if already next player
        if (isPreparedOrPreparing && item.equals(nextItem) && JSAObjectUtil.areEqual(nextItemData, data)) {
            return;
        }
        // set next player and active player as necessary
        nextItem = item;
        nextItemData = data;
        try {
            // If the primary is active the item is queued as its next item. Otherwise the primary
            // loads it as a separate, not started player.
            container.prepareActive(item, data, position);
        } catch (IOException e) {
            try {
                // if failed on the primary player then try on the secondary one
                container.fallbackToPrimary(e);
            } catch (IOException e2) {
                throw e2;
            }
        }
    }

    @Override
    public void release(boolean shuffle) {
        // Both players are dropped after receiving the flag. The item fields are kept, and the
        // next prepare recreates the players.
        container.resetPlayers(shuffle);
    }

    /**
     * Set the current item.
     */
    @Override
    public void setItem(@NonNull Item item, @Nullable final ItemData data, final int position, final boolean startPlaying) throws IOException {
        if (item == null) throw new NullPointerException("item cannot be null");

        // Stored before the early return and before preparing, because fallbackToSecondary reads
        // getPosition and isPlayRequested.
        currentPosition = position;
        currentAutoStart = startPlaying;

        final State state = getPlayerState();
        boolean isPreparedOrPreparing = state.isPreparing() || (state.isPaused() && getCurrentPosition() == 0);

        // end early if already current player
        if (isPreparedOrPreparing && item.equals(currentItem) && JSAObjectUtil.areEqual(currentItemData, data)) {
            return;
        }
        // set active player as necessary
        currentItem = item;
        currentItemData = data;
        try {
            container.prepareActiveWithAutoStart(item, data, position, startPlaying);
        } catch (IOException e) {
            try {
                // if failed active player then try on this secondary one
                container.fallbackToSecondary(e);
            } catch (IOException e2) {
                throw e2;
            }
        }
    }

    @Override
    public boolean isPrepared() {
        SDIRemoteMediaPlayer<Item, ItemData> active = container.getActivePlayer();
        // True when no active player exists.
        return !(active != null && !active.isPrepared());
    }

    /**
     * Seek to the position.
     */
    @Override
    public boolean seekTo(int msec) {
        SDIRemoteMediaPlayer<Item, ItemData> active = container.getActivePlayer();
        return active != null && active.seekTo(msec);
    }

    /**
     * As we need to double instantiate the players we need to keep a local cache of the state as it is set.
     */
    @Override
    public boolean setLooping(boolean autoPlay) {
        final SDIRemoteMediaPlayer<Item, ItemData> primary = container.getPrimaryPlayer();
        final SDIRemoteMediaPlayer<Item, ItemData> secondary = container.getSecondaryPlayer();
        if (primary != null) {
            primary.setLooping(autoPlay);
        }
        if (secondary != null) {
            secondary.setLooping(autoPlay);
        }
        // Cached so that lazily created players receive the same value in their init method.
        this.muted = autoPlay;
        return true;
    }

    /**
     * Get the state of the media player.
     */
    @NonNull
    @Override
    public State getPlayerState() {
        SDIRemoteMediaPlayer<Item, ItemData> activePlayer = container.getActivePlayer();
        if (activePlayer != null) {
            return activePlayer.getPlayerState();
        }

        // IDLE until a player has been created.
        return State.IDLE;
    }

    /**
     * Create a new secondary wrapped media player to be used as needed.
     */
    @NonNull public abstract SDIRemoteMediaPlayer<Item, ItemData> createSecondaryPlayer(@NonNull final Context context, @NonNull MediaPlayerListener<Item, ItemData> listener);

    /**
     * Set repeat on both players if it has changed.
     */
    @Override
    public void setGaplessPlaybackEnabled(final boolean looping) {
        // Repeated calls with the same value are ignored. The default is true.
        if (looping != this.looping) {
            this.looping = looping;

            final SDIRemoteMediaPlayer<Item, ItemData> primary = container.getPrimaryPlayer();
            final SDIRemoteMediaPlayer<Item, ItemData> secondary = container.getSecondaryPlayer();
            if (primary != null) {
                primary.setGaplessPlaybackEnabled(looping);
            }
            if (secondary != null) {
                secondary.setGaplessPlaybackEnabled(looping);
            }
        }
    }

    /**
     * Advance to the next item and prepare the given item as the new next item.
     */
    public boolean advanceToNext(@Nullable Item nextItem, @Nullable ItemData nextItemData, int nextItemPosition) {
        // Nothing is queued, so nothing changes and false is returned.
        if (hasNextItem()) {
            swapItems();
            // After the swap the next fields hold the old current item. This clears them and stops
            // or clears the player that held it.
            clearNextItem();

            if (nextItem != null) {
                try {
                    // A failure here is only logged, so the advance itself still reports success.
                    setNextItem(nextItem, nextItemData, nextItemPosition);
                } catch (Exception e) {
                    JSALogUtil.logError("error preparing next track", e);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Get the current item in the media player.
     */
    @Nullable
    @Override
    public Item getCurrentItem() {
        return currentItem;
    }

    /**
     * Get the item data for the current item.
     */
    @Nullable
    @Override
    public ItemData getCurrentItemData() {
        return currentItemData;
    }

    /**
     * Get the position of the item.
     */
    @Override
    public int getPosition() {
        return currentPosition;
    }

    @Override
    public boolean isPlayRequested() {
        return currentAutoStart;
    }

    /**
     * Get the current position of the media player.
     */
    @Override
    public int getCurrentPosition() {
        final SDIRemoteMediaPlayer<Item, ItemData> player = container.getActivePlayer();
        if (player != null) {
            return player.getCurrentPosition();
        }
        // -1 when no player exists, as in the getters below.
        return -1;
    }

    /**
     * Get the duration of the media player.
     */
    @Override
    public int getDuration() {
        final SDIRemoteMediaPlayer<Item, ItemData> player = container.getActivePlayer();
        if (player != null) {
            return player.getDuration();
        }
        return -1;
    }

    /**
     * Get the percentage which has already been buffered.
     * @return The percentage the stream player has buffered. Returns -1 if there is no player.
     */
    @Override
    public int getBufferPercent() {
        final SDIRemoteMediaPlayer<Item, ItemData> player = container.getActivePlayer();
        if (player != null) {
            return player.getBufferPercent();
        }
        return -1;
    }

    /**
     * Play the media.
     */
    @Override
    public boolean play() {
        final SDIRemoteMediaPlayer<Item, ItemData> player = container.getActivePlayer();
        if (player != null) {
            return player.play();
        }
        return false;
    }

    /**
     * Pause the media player.
     */
    @Override
    public boolean pause() {
        final SDIRemoteMediaPlayer<Item, ItemData> player = container.getActivePlayer();
        if (player != null) {
            return player.pause();
        }
        return false;
    }

    /**
     * Check is if this item is able to be seeked into.
     */
    @Override
    public boolean isSeekable() {
        SDIRemoteMediaPlayer<Item, ItemData> active = container.getActivePlayer();
        return active != null && active.isSeekable();
    }

    /**
     * Stop the player and clear the current item.
     */
    @Override
    public void stop() {
        // Outer fields are reset before the player is stopped. A stopped fallback stays selected
        // until setItem or resetPlayers.
        currentItem = null;
        currentItemData = null;
        currentPosition = 0;
        currentAutoStart = false;

        container.stopActivePlayer();
    }

    /**
     * Get the state from the preferred player.
     */
    @NonNull
    @Override
    public State getNextState() {
        SDIRemoteMediaPlayer<Item, ItemData> activePlayer = container.getPreferredPlayer();
        if (activePlayer == null) {
            return State.IDLE;
        } else if (container.getActiveIndex() == 0) {
            // if the preferred player is a separate player then use its player state
            return activePlayer.getPlayerState();
        } else {
            // if the preferred player is the active one then use its next item's state
            return activePlayer.getNextState();
        }
    }

    /**
     * Get the next item on the stack.
     */
    @Nullable
    @Override
    public Item getNextItem() {
        return nextItem;
    }

    /**
     * Get the item data for the next item.
     */
    @Nullable
    @Override
    public ItemData getNextItemData() {
        return nextItemData;
    }

    /**
     * Get the next position.
     */
    public int getNextPosition() {
        return nextPosition;
    }

    /**
     * Get the current position of the next item.
     */
    @Override
    public int getNextCurrentPosition() {
        SDIRemoteMediaPlayer<Item, ItemData> activePlayer = container.getPreferredPlayer();
        if (activePlayer == null) {
            return -1;
        } else if (container.getActiveIndex() == 0) {
            // if the preferred player is a separate player then use its current position
            return activePlayer.getCurrentPosition();
        } else {
            // if the preferred player is the active one then use its next item's position
            return activePlayer.getNextCurrentPosition();
        }
    }

    /**
     * Get the duration of the next item.
     */
    @Override
    public int getNextDuration() {
        SDIRemoteMediaPlayer<Item, ItemData> activePlayer = container.getPreferredPlayer();
        if (activePlayer == null) {
            return -1;
        } else if (container.getActiveIndex() == 0) {
            // if the preferred player is a separate player then use its duration
            return activePlayer.getDuration();
        } else {
            // if the preferred player is the active one then use its next item's duration
            return activePlayer.getNextDuration();
        }
    }

    /**
     * Get the buffered percent of the next item.
     */
    @Override
    public int getNextBufferPercent() {
        SDIRemoteMediaPlayer<Item, ItemData> activePlayer = container.getPreferredPlayer();
        if (activePlayer == null) {
            return -1;
        } else if (container.getActiveIndex() == 0) {
            // a separate player holds the next item as its current one
            return activePlayer.getBufferPercent();
        } else {
            return activePlayer.getNextBufferPercent();
        }
    }

    /**
     * Clear the next item.
     */
    @Override
    public void clearNextItem() {
        nextItem = null;
        nextItemData = null;
        nextPosition = 0;

        // Stops the separate preferred player, or only clears the queued item when one player
        // holds both.
        container.stopPreferredPlayer();
    }

    /**
     * Check if the active player is muted.
     */
    @Override
    public boolean isMuted() {
        SDIRemoteMediaPlayer<Item, ItemData> active = container.getActivePlayer();
        return active != null && active.isMuted();
    }

    /**
     * Check if the next item has been set.
     */
    @Override
    public boolean hasNextItem() {
        return nextItem != null;
    }

    /**
     * Advance to the next item.
     */
    @Override
    public boolean advance() {
        // Advances without queuing a replacement next item.
        return advanceToNext(null, null, 0);
    }

    /**
     * Check if buffering on this player.
     */
    @Override
    public boolean isBuffering() {
        SDIRemoteMediaPlayer<Item, ItemData> active = container.getActivePlayer();
        return active != null && active.isBuffering();
    }

    /**
     * Holds the primary and secondary players and tracks which one is active and which one is preferred.
     */
    private final class Container {

        // local state
        private SDIRemoteMediaPlayer<Item, ItemData> primaryPlayer;
        private SDIRemoteMediaPlayer<Item, ItemData> secondaryPlayer;
        private boolean primaryActive = true;
        private boolean primaryPreferred = true;

        /**
         * Initialise the primary player.
         */
        private void initPrimaryPlayer() {
            // Idempotent: an existing player is reused.
            if (primaryPlayer != null) return;

            final InnerMediaPlayerListener listener = new InnerMediaPlayerListener();
            // The listener must exist before the player can be created. The player reference is
            // injected right after.
            primaryPlayer = createPrimaryPlayer(getContext(), listener);
            listener.player = primaryPlayer;
            listener.primary = true;
            // Replays the cached settings so a late-created player matches the other one.
            primaryPlayer.setVolume(volume);
            primaryPlayer.setLooping(muted);
            primaryPlayer.setGaplessPlaybackEnabled(looping);
        }

        /**
         * Initialise the secondary player.
         */
        private void initSecondaryPlayer() {
            if (secondaryPlayer != null) return;

            final InnerMediaPlayerListener listener = new InnerMediaPlayerListener();
            secondaryPlayer = createSecondaryPlayer(getContext(), listener);
            listener.player = secondaryPlayer;
            listener.primary = false;
            secondaryPlayer.setVolume(volume);
            secondaryPlayer.setLooping(muted);
            secondaryPlayer.setGaplessPlaybackEnabled(looping);
        }

        /**
         * Get the primary player if initialised.
         */
        @Nullable
        public SDIRemoteMediaPlayer<Item, ItemData> getPrimaryPlayer() {
            return primaryPlayer;
        }

        public void fallbackToSecondary(@NonNull IOException e) throws IOException {
            // Only one fallback is possible for the current item. If the secondary is already
            // active, the original error is rethrown.
            if (!primaryActive)  throw e;
            initSecondaryPlayer();

            // The failed item is replayed on the secondary with the same data, position and play
            // request.
            Item failedItem = getCurrentItem();
            ItemData failedItemData = getCurrentItemData();
            final int failedPosition = getPosition();
            final boolean autoStart = isPlayRequested();

            if (failedItem == null) throw new IllegalStateException("current media player cannot be null");

            // The failing player is stopped before the active flag moves away from it.
            stopActivePlayer();
            final boolean activePreferred = primaryPreferred;
            // From here getActivePlayer returns the secondary.
            primaryActive = false;

            if (activePreferred) {
                primaryPlayer.swapItems();
            } else {
                secondaryPlayer.swapItems();
            }
            // The secondary is created above, so it is not null here.
            secondaryPlayer.setItem(failedItem, failedItemData, failedPosition, autoStart);
        }

        public void prepareActive(@NonNull Item item, @Nullable ItemData data, final int position) throws IOException {
            initPrimaryPlayer();

            // reset preferred player
            stopPreferredPlayer();

            // update state for primary player
            final boolean active = primaryActive;
            final boolean preferred = primaryPreferred;
            // The primary becomes the preferred player for the next item.
            primaryPreferred = true;

            // If the primary is active it queues the item. Otherwise it is a separate player and
            // loads the item without starting.
            if (active) {
                primaryPlayer.setNextItem(item, data, position);
            } else {
                primaryPlayer.setItem(item, data, position, false);
            }
        }

        public void resetPlayers(final boolean shuffle) {
            if (primaryPlayer != null) {
                primaryPlayer.release(shuffle);
            }
            if (secondaryPlayer != null) {
                secondaryPlayer.release(shuffle);
            }
            // Both players are discarded. The flags return to primary so the next init starts from
            // a clean layout.
            primaryPlayer = null;
            secondaryPlayer = null;
            primaryActive = true;
            primaryPreferred = true;
        }

        public void prepareActiveWithAutoStart(@NonNull Item item, @Nullable ItemData data, final int position, final boolean autoStart) throws IOException {
            initPrimaryPlayer();

            // stop active player
            stopActivePlayer();

            // update state
            final boolean active = primaryActive;
            final boolean preferred = primaryPreferred;
            // A new current item always goes to the primary first. The secondary is only a
            // fallback.
            primaryActive = true;

            if (!active && preferred) {
                primaryPlayer.swapItems();
            } else if (!active) {
                secondaryPlayer.swapItems();
            }
            // A failure here reaches setItem, which tries fallbackToSecondary.
            primaryPlayer.setItem(item, data, position, autoStart);
        }

        /**
         * Get the secondary player if initialised.
         */
        @Nullable
        public SDIRemoteMediaPlayer<Item, ItemData> getSecondaryPlayer() {
            return secondaryPlayer;
        }

        /**
         * Move the next item onto the secondary player.
         */
        public void fallbackToPrimary(@NonNull IOException e) throws IOException {
            // Only one fallback is possible for the next item. If the secondary is already
            // preferred, the original error is rethrown.
            if (!primaryPreferred)  throw e;
            initSecondaryPlayer();

            Item failedItem = getNextItem();
            ItemData failedItemData = getNextItemData();
            final int failedPosition = getNextPosition();

            if (failedItem == null) throw new IllegalStateException("current media player cannot be null");

            stopPreferredPlayer();
            final boolean active = primaryActive;
            final boolean preferred = primaryPreferred;
            // From here getPreferredPlayer returns the secondary.
            primaryPreferred = false;

            // If the primary is still active, the secondary is separate and loads the item without
            // starting. If the secondary is active, the item is queued as its next.
            if (active) {
                secondaryPlayer.setItem(failedItem, failedItemData, failedPosition, false);
            } else {
                secondaryPlayer.setNextItem(failedItem, failedItemData, failedPosition);
            }
        }

        /**
         * Get the current active player, or null if none active.
         */
        @Nullable
        public SDIRemoteMediaPlayer<Item, ItemData>getActivePlayer() {
            // Null until the selected player has been created.
            return primaryActive ? primaryPlayer : secondaryPlayer;
        }

        /**
         * Get the current preferred player, or null if none.
         */
        @Nullable
        public SDIRemoteMediaPlayer<Item, ItemData>getPreferredPlayer() {
            return primaryPreferred ? primaryPlayer : secondaryPlayer;
        }

        /**
         * Get the active index: 1 if the active and preferred players are the same, else 0.
         */
        @IntRange
        public int getActiveIndex() {
            // Example: primaryActive true and primaryPreferred false gives 0, so the next item
            // sits on a separate player. Both flags true gives 1.
            return (primaryActive && primaryPreferred) || (!primaryActive && !primaryPreferred) ? 1 : 0;
        }

        /**
         * Stop active player if it exists.
         */
        public void stopActivePlayer() {
            final SDIRemoteMediaPlayer<Item, ItemData> activePlayer = getActivePlayer();
            if (activePlayer != null) {
                activePlayer.stop();
            }
        }

        /**
         * Stop the preferred player or clear its next item.
         */
        public void stopPreferredPlayer() {
            final SDIRemoteMediaPlayer<Item, ItemData> active = getPreferredPlayer();
            if (active == null) {
                return;
            }

            // if the preferred player is a separate player, then stop it
            if (getActiveIndex() == 0) {
                // A separate player holds only the next item, so it is stopped.
                active.stop();
            } else {
                // The shared player also plays the current item, so only its queued item is
                // dropped.
                active.clearNextItem();
            }
        }

        /**
         * Swap the players.
         * Triggered by the advance event.
         */
        public void swapPlayers() {
            final SDIRemoteMediaPlayer<Item, ItemData> activePlayer = getActivePlayer();
            final SDIRemoteMediaPlayer<Item, ItemData> preferredPlayer = getPreferredPlayer();
            // Precondition: advancing needs an active player.
            if (activePlayer == null) throw new IllegalStateException("current media player cannot be null to swap players");

            // just swap these two contexts
            if (activePlayer == preferredPlayer) {
                // One player holds both items, so it swaps them internally and the flags stay as
                // they are.
                activePlayer.swapItems();
                return;
            }

            // really actually swap the players
            primaryActive = !primaryActive;
            primaryPreferred = !primaryPreferred;
        }
    }

    /**
     * Internal listener for handling events and properly routing them.
     */
    private final class InnerMediaPlayerListener implements MediaPlayerListener<Item, ItemData> {

        /**
         * Executed when completion occurs.
         */
        @Nullable
        @Override
        public OnCompletionResult<Item, ItemData> onCompletion(@NonNull final OnCompletionState state) {
            final SDIRemoteMediaPlayer<Item, ItemData> active = container.getActivePlayer();
            // Completion is handled only for the active player. Any other player reaching the end
            // throws.
            if (player == active) {
                handleCompletion();
                return null;
            }
            throw new IllegalStateException("playback completed on non-current player: " + player);
        }

        /**
         * Event triggered when playback fails.
         */
        @Override
        public void onPlaybackFailure(@Nullable IOException e) {
            SDIRemoteMediaPlayer<Item, ItemData> active = container.getActivePlayer();
            if (player == active) {
                getListener().onPlaybackFailure(e);
            } else {
                throw new IllegalStateException("playback failure on non-current player: " + player);
            }
        }

        /**
         * Forward the prepared events as coming from this player.
         */
        @Override
        public void onPrepared(@NonNull SDIRemoteMediaPlayer player) {
            // as per normal proxy these events
            getListener().onPrepared(SDIFallbackMediaPlayer.this);
        }

        /**
         * Forward the event if it comes from the active or the preferred player.
         */
        @Override
        public void onBufferingUpdate(boolean isActed, int extra) {
            final SDIRemoteMediaPlayer<Item, ItemData> active = container.getActivePlayer();
            final SDIRemoteMediaPlayer<Item, ItemData> preferred = container.getPreferredPlayer();
            final int activeIndex = container.getActiveIndex();
            // With a shared player, flag true marks current item events and false marks next item
            // events. With a separate preferred player (index 0), its own true events belong to
            // the next item.
            final boolean isFromActive = player == active && isActed;
            final boolean isPreferred = player == preferred && isActed == (activeIndex == 0);

            if (isFromActive) {
                // forward as an event of the current item
                getListener().onBufferingUpdate(true, extra);
            } else if (isPreferred) {
                // forward as an event of the next item
                getListener().onBufferingUpdate(false, extra);
            }
        }

        @Override
        public void onError(final boolean playWhenReady, final int percentComplete, final int bufferedPosition, final boolean seekable) {
            final SDIRemoteMediaPlayer<Item, ItemData> active = container.getActivePlayer();
            final SDIRemoteMediaPlayer<Item, ItemData> preferred = container.getPreferredPlayer();
            final int activeIndex = container.getActiveIndex();
            final boolean isFromActive = player == active && playWhenReady;
            final boolean isCurrent;
            if (player == preferred) {
                // The same rule as onBufferingUpdate decides whether an event from the preferred
                // player concerns the next item.
                isCurrent = (playWhenReady ? 0 : 1) == activeIndex;
            } else {
                isCurrent = false;
            }

            // Errors from players holding neither item are dropped.
            if (!isFromActive && !isCurrent) {
                return;
            }

            // compare the reported value with the stored item position
            int oldLockPosition = Math.max(0, isFromActive ? getCurrentPosition() : getNextCurrentPosition());
            int newLockPosition = isFromActive ? getPosition() : getNextPosition();

            // forward directly unless a primary player failed at the item position
            if (oldLockPosition != newLockPosition || !primary) {

                getListener().onError(isFromActive, percentComplete, bufferedPosition, seekable);
                return;

            } else {

                try {

                    // get the error from this fail
                    IOException error = new IOException("error from media player: " + percentComplete + ", " + bufferedPosition);

                    // if this is a primary active error then fallback so we don't need to fail
                    if (isFromActive) {
                        container.fallbackToSecondary(error);
                    } else {
                        container.fallbackToPrimary(error);
                    }

                } catch (IOException innerException) {

                    // fallback was not possible so forward the error
                    getListener().onError(isFromActive, percentComplete, bufferedPosition, seekable);
                }
            }
        }

        @Override
        public void onStateChanged(boolean playWhenReady, State oldState, State newState) {
            final SDIRemoteMediaPlayer<Item, ItemData> active = container.getActivePlayer();
            final SDIRemoteMediaPlayer<Item, ItemData> preferred = container.getPreferredPlayer();
            final int activeIndex = container.getActiveIndex();
            final boolean isFromActive = player == active && playWhenReady;
            final boolean isCurrent;
            if (player == preferred) {
                isCurrent = (playWhenReady ? 0 : 1) == activeIndex;
            } else {
                isCurrent = false;
            }

            if (isFromActive) {
                // forward as an event of the current item
                getListener().onStateChanged(true, oldState, newState);
            } else if (isCurrent) {
                // forward as an event of the next item
                getListener().onStateChanged(false, oldState, newState);
            }
        }

        /**
         * Forward the disconnection as coming from this player.
         */
        @Override
        public void onDisconnected(@NonNull SDIRemoteMediaPlayer player) {
            getListener().onDisconnected(SDIFallbackMediaPlayer.this);
        }

        // local player reference injected on creation
        private SDIRemoteMediaPlayer<Item, ItemData> player;
        private boolean primary;

        /**
         * Get the message looper for this listener.
         */
        @NonNull
        @Override
        public Looper getLooper() {
            // Events use the outer listener's looper, so both players deliver on the same thread.
            return getListener().getLooper();
        }
    }
}
