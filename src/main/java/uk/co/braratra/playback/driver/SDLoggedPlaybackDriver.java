/*
 * Handles the same three player events with the same actions as the default driver: it prepares
 * the newly selected item, plays the next item after completion, and re-selects the item without
 * preparing it after an error. Each handler starts its action with the shared message handler and
 * returns the action's future. Before returning, it attaches a callback that logs every outcome:
 * cancellation and success as info, and failure as an error with the failing step's exception. The
 * logger and handler are fixed at construction from Dependencies.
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
 * A concrete {@link SDMusicPlaybackDriver} which logs
 * using an {@link SDLogger}.
 */
public class SDLoggedPlaybackDriver<Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider,
        Except extends Exception> implements SDMusicPlaybackDriver<Item, Provider, Except> {

    /**
     * Only the completion callbacks use this field, and they can run well after the event handler
     * has returned.
     */
    @NonNull
    SDLogger logger;

    @NonNull
    private final SDMessageHandler messageHandler;

    /**
     * The constructor reads both getters once, so later changes to what they return are not seen.
     */
    public interface Dependencies {
        @NonNull
        SDLogger getLogger();

        @NonNull
        SDMessageHandler getMessageHandler();
    }

    public SDLoggedPlaybackDriver(@NonNull final Dependencies dependencies) {
        this.logger = dependencies.getLogger();
        this.messageHandler = dependencies.getMessageHandler();
    }

    /**
     * PREPARE adds a pause step after the seek, so the item is selected, moved to position 0 and
     * then paused rather than played.
     */
    @NonNull
    @Override
    public SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> onSelectedItemChanged(@NonNull final SDMusicPlayerDirector<?, ? extends Item, ? extends Provider> director, final int index) {
        // A newly selected item is prepared from its start, not played.
        final SDBasicPlaybackAction action = new SDBasicPlaybackAction(index, 0, SDBasicPlaybackAction.PREPARE);
        // addCallback on a chain that has already finished runs the callback immediately on this
        // thread, so a quick outcome is still logged.
        final SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> future = action.perform(director, messageHandler);
        future.addCallback(new SDFuture.Callback<Object, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(@NonNull final SDFuture<?, ? extends SDMusicPlayerRemote.PlayerModificationException> future) {
                final String message = "playback action: " + action + " on selected item change at index: " + index;
                // The order matters. A cancelled future reports isSuccessful as false, so checking
                // cancellation second would log it as an error, and getException would throw.
                if (future.isCancelled()) {
                    logger.logInfo("SDLoggedPlaybackDriver", "cancelled: " + message);
                } else if (!future.isSuccessful()) {
                    logger.logError("SDLoggedPlaybackDriver", "error: " + message, future.getException());
                } else {
                    // Success is logged here as well, unlike in the default driver.
                    logger.logInfo("SDLoggedPlaybackDriver", "complete: " + message);
                }
            }
        });
        // The caller gets the chain's future itself, and the logging callback does not affect it.
        return future;
    }

    @NonNull
    @Override
    public SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> onPlaybackComplete(@NonNull final SDMusicPlayerDirector<?, ? extends Item, ? extends Provider> director, final int index) {
        // A finished item is followed by the next one, played from its start.
        final SDMusicPlaybackDriver.PlaybackAction action = new SDBasicPlaybackAction(index + 1, 0, SDBasicPlaybackAction.PLAY);
        // For index 3 the chain selects 4, seeks to 0 and plays. The log names 3, the item that
        // finished.
        final SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> future = action.perform(director, messageHandler);
        future.addCallback(new SDFuture.Callback<Object, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(@NonNull final SDFuture<?, ? extends SDMusicPlayerRemote.PlayerModificationException> future) {
                final String message = "playback action: " + action + " on playback complete at index: " + index;
                if (future.isCancelled()) {
                    logger.logInfo("SDLoggedPlaybackDriver", "cancelled: " + message);
                } else if (!future.isSuccessful()) {
                    logger.logError("SDLoggedPlaybackDriver", "error: " + message, future.getException());
                } else {
                    logger.logInfo("SDLoggedPlaybackDriver", "complete: " + message);
                }
            }
        });
        return future;
    }

    /**
     * With DO_NOT_PREPARE only the select and seek steps run.
     */
    @NonNull
    @Override
    public SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> onPlaybackError(@NonNull final SDMusicPlayerDirector<?, ? extends Item, ? extends Provider> director, @Nullable final Except exception, final int index) {
        // A failed item is left selected at its start and not prepared again.
        final SDBasicPlaybackAction action = new SDBasicPlaybackAction(index, 0, SDBasicPlaybackAction.DO_NOT_PREPARE);
        // The exception message is read here, before the action starts, and the callback reuses
        // this captured text. A null exception gives null, which prints as the text null.
        final String message = exception != null ? exception.getMessage() : null;
        final SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> future = action.perform(director, messageHandler);
        future.addCallback(new SDFuture.Callback<Object, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(@NonNull final SDFuture<?, ? extends SDMusicPlayerRemote.PlayerModificationException> future) {
                // Each outcome puts cancelled, error or complete in front of this same text.
                final String errorMessage = "playback action: " + action + " on playback error: " + message + " at index: " + index;
                if (future.isCancelled()) {
                    logger.logInfo("SDLoggedPlaybackDriver", "cancelled: " + errorMessage);
                } else if (!future.isSuccessful()) {
                    logger.logError("SDLoggedPlaybackDriver", "error: " + errorMessage, future.getException());
                } else {
                    logger.logInfo("SDLoggedPlaybackDriver", "complete: " + errorMessage);
                }
            }
        });
        return future;
    }
}
