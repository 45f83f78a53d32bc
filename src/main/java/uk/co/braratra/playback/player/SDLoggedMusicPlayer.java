/*
 * Decorates a music player so that each state-changing call writes a log line before it is
 * forwarded and another when the returned future completes, telling cancellation, success and
 * failure apart. Reads of position and volume, and listener registration, pass straight through to
 * the wrapped player. The constructor takes the logger and player out of the dependencies once and
 * builds a single logging queue remote around the wrapped player's queue, which getQueue then
 * hands out on every call. Callers get back the wrapped player's own future, so the logging adds
 * side effects but never changes a result.
 */
package uk.co.braratra.playback.player;

import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicPlaybackDriver;
import uk.co.braratra.playback.SDMusicPlayer;
import uk.co.braratra.playback.SDMusicPlayerReader;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.SDMusicQueueRemote;
import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.playback.queue.SDLoggedMusicQueueRemote;

/**
 * Wraps another player and logs the request and outcome of seek, play, pause, set volume and
 * release, and of its queue's edits. Listener calls go straight to the wrapped player without
 * logging.
 */
@SuppressWarnings({"SuspiciousMethodCalls", "unchecked", "unused", "WeakerAccess"})
public class SDLoggedMusicPlayer<
        Source extends SDMusicSource<? extends Item, ? extends Provider>,
        Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider,
        Driver extends SDMusicPlaybackDriver<? super Item, ? super Provider, ? super Except>,
        Except extends Exception
        > implements SDMusicPlayer<Source, Item, Provider, Driver, Except> {

    // Supplies the two collaborators; the constructor calls each getter once and keeps the result,
    // so anything a getter would return later is not seen by this wrapper.
    public static interface Dependencies<
            Source extends SDMusicSource<? extends Item, ? extends Provider>,
            Item extends SDMusicItem<? extends Provider>,
            Provider extends SDMusicItemDataProvider,
            Driver extends SDMusicPlaybackDriver<? super Item, ? super Provider, ? super Except>,
            Except extends Exception> {
        @NonNull
        SDLogger getLogger();

        /**
         * Every call is forwarded to this player, and its queue is the one the logging queue
         * remote sits in front of.
         */
        @NonNull
        SDMusicPlayer<Source, Item, Provider, Driver, Except> getPlayer();
    }

    // Package-visible; the release and set-volume callbacks log through it.
    @NonNull
    SDLogger logger;
    @NonNull
    private SDMusicPlayer<Source, Item, Provider, Driver, Except> player;
    // Built once in the constructor and returned by getQueue, so every caller shares the same
    // logging queue remote.
    @NonNull
    private SDMusicQueueRemote<Source, Item, Provider> queue;

    /**
     * The queue is the wrapped player's queue behind a logging queue remote.
     */
    public SDLoggedMusicPlayer(@NonNull final Dependencies<Source, Item, Provider, Driver, Except> dependencies) {
        // Both fields are assigned before the queue remote is built because the anonymous
        // dependencies below read them; if the queue remote's constructor asks for the logger or
        // the queue straight away, the fields are already set.
        this.logger = dependencies.getLogger();
        this.player = dependencies.getPlayer();
        this.queue = new SDLoggedMusicQueueRemote<>(new SDLoggedMusicQueueRemote.Dependencies<Source, Item, Provider>() {
            @NonNull
            @Override
            public SDLogger getLogger() {
                return logger;
            }

            @NonNull
            @Override
            public SDMusicQueueRemote<Source, Item, Provider> getRemoteQueue() {
                // Calls player.getQueue() each time it is asked instead of capturing a queue once,
                // so the value comes from the wrapped player at the moment the logging queue
                // remote requests it.
                return player.getQueue();
            }
        });
    }

    @Override
    public int getPosition() {
        // Passed through without a log line, as getVolume is.
        return player.getPosition();
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> seekTo(
            @IntRange(from = 0) long position
    ) {
        // The request line is written before the wrapped call, so it still appears if
        // player.seekTo throws instead of returning a future. The position is not part of the
        // message, unlike the value in setVolume.
        logger.logInfo("SDLoggedMusicPlayer", "seek to");
        final SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> future = player.seekTo(position);
        // The callback only observes the outcome; the same future is returned below, so the caller
        // sees exactly what the wrapped player produced.
        future.addCallback(new SDFuture.Callback<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(
                    @NonNull SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> future
            ) {
                // Cancellation is tested first, so a cancelled future is logged as cancelled
                // whatever isSuccessful reports; a future that is neither cancelled nor successful
                // goes to the error branch along with its exception.
                if (future.isCancelled()) {
                    logger.logInfo("SDLoggedMusicPlayer", "seek cancelled");
                } else if (future.isSuccessful()) {
                    logger.logInfo("SDLoggedMusicPlayer", "seek complete");
                } else {
                    logger.logError("SDLoggedMusicPlayer", "error executing seek", future.getException());
                }
            }
        });
        return future;
    }

    @Override
    public void addMusicPlayerListener(
            @NonNull SDMusicPlayerReader.MusicPlayerListener listener
    ) {
        // Nothing is recorded here, so adding or removing a listener through this wrapper has the
        // same effect as doing it on the wrapped player directly.
        player.addMusicPlayerListener(listener);
    }

    @Override
    public void addPlaybackListener(
            @NonNull SDMusicPlayerReader.PlaybackListener<? super Provider> listener
    ) {
        player.addPlaybackListener(listener);
    }

    @Override
    @NonNull
    public SDMusicQueueRemote<Source, Item, Provider> getQueue() {
        // Returns the logging instance built in the constructor rather than player.getQueue(),
        // which is how edits made through the queue get logged.
        return queue;
    }

    @Override
    public boolean removeMusicPlayerListener(
            @NonNull SDMusicPlayerReader.MusicPlayerListener listener
    ) {
        return player.removeMusicPlayerListener(listener);
    }

    @Override
    public boolean removePlaybackListener(
            @NonNull SDMusicPlayerReader.PlaybackListener<? super Provider> listener
    ) {
        return player.removePlaybackListener(listener);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> play() {
        // Same pattern as seekTo: log the request, forward it, then attach a callback that logs
        // exactly one of cancelled, complete or error.
        logger.logInfo("SDLoggedMusicPlayer", "play");
        final SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> future = player.play();
        future.addCallback(new SDFuture.Callback<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(
                    @NonNull SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> future
            ) {
                if (future.isCancelled()) {
                    logger.logInfo("SDLoggedMusicPlayer", "play cancelled");
                } else if (future.isSuccessful()) {
                    logger.logInfo("SDLoggedMusicPlayer", "play complete");
                } else {
                    logger.logError("SDLoggedMusicPlayer", "error executing play", future.getException());
                }
            }
        });
        return future;
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> pause() {
        // Differs from play only in the forwarded call and the message texts.
        logger.logInfo("SDLoggedMusicPlayer", "pause");
        final SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> future = player.pause();
        future.addCallback(new SDFuture.Callback<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(
                    @NonNull SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> future
            ) {
                if (future.isCancelled()) {
                    logger.logInfo("SDLoggedMusicPlayer", "pause cancelled");
                } else if (future.isSuccessful()) {
                    logger.logInfo("SDLoggedMusicPlayer", "pause complete");
                } else {
                    logger.logError("SDLoggedMusicPlayer", "error executing pause", future.getException());
                }
            }
        });
        return future;
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> setVolume(@FloatRange float volume) {
        // String concatenation uses Java's default float formatting, so a volume of 0.5f logs "set
        // volume: 0.5" and 1.0f logs "set volume: 1.0". No range check is made here; the value is
        // forwarded unchanged.
        logger.logInfo("SDLoggedMusicPlayer", "set volume: " + volume);
        final SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> future = player.setVolume(volume);
        future.addCallback(new SDFuture.Callback<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(
                    @NonNull SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> future
            ) {
                if (future.isCancelled()) {
                    logger.logInfo("SDLoggedMusicPlayer", "set volume cancelled");
                } else if (future.isSuccessful()) {
                    logger.logInfo("SDLoggedMusicPlayer", "set volume complete");
                } else {
                    logger.logError("SDLoggedMusicPlayer", "error executing set volume", future.getException());
                }
            }
        });
        return future;
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> release() {
        // This wrapper clears none of its own fields on release, so getQueue keeps returning the
        // same logging queue remote afterwards.
        logger.logInfo("SDLoggedMusicPlayer", "release");
        final SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> future = player.release();
        future.addCallback(new SDFuture.Callback<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(
                    @NonNull SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> future
            ) {
                if (future.isCancelled()) {
                    logger.logInfo("SDLoggedMusicPlayer", "release cancelled");
                } else if (future.isSuccessful()) {
                    logger.logInfo("SDLoggedMusicPlayer", "release complete");
                } else {
                    logger.logError("SDLoggedMusicPlayer", "error executing release", future.getException());
                }
            }
        });
        return future;
    }

}
