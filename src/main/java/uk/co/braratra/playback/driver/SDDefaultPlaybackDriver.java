/*
 * Reacts to three player events (item selected, playback finished, playback failed) by running an
 * SDBasicPlaybackAction against the director and returning its future. Each handler builds the
 * action and starts it with the shared message handler. It then attaches a callback that logs only
 * cancellations, as info, and failures, as errors with the failing step's exception. A successful
 * action produces no log line. The logger and message handler are taken once from Dependencies at
 * construction, and every call shares them.
 */
package uk.co.braratra.playback.driver;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicPlaybackDriver;
import uk.co.braratra.playback.SDMusicPlayerDirector;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.playback.thread.SDMessageHandler;

/**
 * A concrete {@link SDMusicPlaybackDriver} which logs using an
 * {@link SDLogger}.
 */
public class SDDefaultPlaybackDriver<Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider,
        Except extends Exception> implements SDMusicPlaybackDriver<Item, Provider, Except> {
    /**
     * The logging callbacks read this field, and they may run after the event handler has
     * returned.
     */
    @NonNull
    SDLogger logger;

    /**
     * Every action's chain builder receives this handler, so all three events use the same one.
     */
    @NonNull
    private final SDMessageHandler messageHandler;

    /**
     * Supplies the two collaborators. The constructor calls each getter once.
     */
    public interface Dependencies {
        @NonNull
        SDLogger getLogger();

        @NonNull
        SDMessageHandler getMessageHandler();
    }

    public SDDefaultPlaybackDriver(@NonNull final Dependencies dependencies) {
        this.logger = dependencies.getLogger();
        this.messageHandler = dependencies.getMessageHandler();
    }

    @NonNull
    @Override
    public SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> onSelectedItemChanged(@NonNull final SDMusicPlayerDirector<?, ? extends Item, ? extends Provider> director, final int index) {
        // A newly selected item is prepared from its start, not played.
        final SDBasicPlaybackAction action = new SDBasicPlaybackAction(index, 0, SDBasicPlaybackAction.PREPARE);
        // The action starts here, before the callback is attached. If it has already finished, the
        // callback still runs, immediately and on this thread.
        final SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> future = action.perform(director, messageHandler);
        // The callback only logs. The same future goes back to the caller, so logging neither
        // changes the outcome nor waits for it.
        future.addCallback(new SDFuture.Callback<Object, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(@NonNull final SDFuture<?, ? extends SDMusicPlayerRemote.PlayerModificationException> future) {
                final String message = "playback action: " + action + " on selected item change at index: " + index;
                // Cancellation is checked first because a cancelled future reports isSuccessful as
                // false, and calling getException on it would throw IllegalStateException.
                if (future.isCancelled()) {
                    logger.logInfo("SDDefaultPlaybackDriver", "cancelled: " + message);
                } else if (!future.isSuccessful()) {
                    logger.logError("SDDefaultPlaybackDriver", "error: " + message, future.getException());
                }
            }
        });
        // Returns the chain's future itself, so the caller can add its own callbacks or read the
        // outcome.
        return future;
    }

    @NonNull
    @Override
    public SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> onPlaybackComplete(@NonNull final SDMusicPlayerDirector<?, ? extends Item, ? extends Provider> director, final int index) {
        // A finished item is followed by the next one, played from its start.
        final SDMusicPlaybackDriver.PlaybackAction action = new SDBasicPlaybackAction(index + 1, 0, SDBasicPlaybackAction.PLAY);
        // For example, completing index 3 selects 4, seeks to 0 and plays. The log names the index
        // that was passed in, not the new one.
        final SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> future = action.perform(director, messageHandler);
        future.addCallback(new SDFuture.Callback<Object, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(@NonNull final SDFuture<?, ? extends SDMusicPlayerRemote.PlayerModificationException> future) {
                final String message = "playback action: " + action + " on playback complete at index: " + index;
                if (future.isCancelled()) {
                    logger.logInfo("SDDefaultPlaybackDriver", "cancelled: " + message);
                } else if (!future.isSuccessful()) {
                    logger.logError("SDDefaultPlaybackDriver", "error: " + message, future.getException());
                }
            }
        });
        return future;
    }

    /**
     * With DO_NOT_PREPARE the chain only selects and seeks; it adds no pause or play step.
     */
    @NonNull
    @Override
    public SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> onPlaybackError(@NonNull final SDMusicPlayerDirector<?, ? extends Item, ? extends Provider> director, @Nullable final Except exception, final int index) {
        // A failed item is left selected at its start and not prepared again.
        final SDBasicPlaybackAction action = new SDBasicPlaybackAction(index, 0, SDBasicPlaybackAction.DO_NOT_PREPARE);
        final SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> future = action.perform(director, messageHandler);
        future.addCallback(new SDFuture.Callback<Object, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(@NonNull final SDFuture<?, ? extends SDMusicPlayerRemote.PlayerModificationException> future) {
                // The exception message is read when the callback runs. A null exception is logged
                // as the text null.
                final String message = "playback action: " + action + " on playback error: " + (exception != null ? exception.getMessage() : null) + " at index: " + index;
                if (future.isCancelled()) {
                    logger.logInfo("SDDefaultPlaybackDriver", "cancelled: " + message);
                } else if (!future.isSuccessful()) {
                    logger.logError("SDDefaultPlaybackDriver", "error: " + message, future.getException());
                }
            }
        });
        return future;
    }

    /**
     * Middleware interface to provide access to music item comparison.
     *
     * @param <Item> type of {@link SDMusicItem} to handle.
     */
    public interface MusicItemComparator<Item extends SDMusicItem> {
    }
}
