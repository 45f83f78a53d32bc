package uk.co.braratra.playback.player;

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

/**
 * Wraps another player and logs the request and outcome of seek, play and pause. Every other call
 * goes straight to the wrapped player without logging.
 */
@SuppressWarnings({"SuspiciousMethodCalls", "unchecked", "unused", "WeakerAccess"})
public class SDLoggedMusicPlayer<
        Source extends SDMusicSource<? extends Item, ? extends Provider>,
        Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider,
        Driver extends SDMusicPlaybackDriver<? super Item, ? super Provider, ? super Except>,
        Except extends Exception
        > implements SDMusicPlayer<Source, Item, Provider, Driver, Except> {

    public static interface Dependencies {
    }

    // Package-visible so the separate release and set-volume callback classes can log through
    // outer.logger.
    @NonNull
    SDLogger logger;
    @NonNull
    private SDMusicPlayer<Source, Item, Provider, Driver, Except> player;
    @NonNull
    private SDMusicQueueRemote<Source, Item, Provider> queue;

    @Override
    public int getPosition() {
        return player.getPosition();
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> seekTo(
            @IntRange(from = 0) long position
    ) {
        // Logged before delegating, so the request is recorded even if the wrapped call throws.
        logger.info("SDLoggedMusicPlayer", "seek to");
        final SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> future = player.seekTo(position);
        // The callback goes on the wrapped player's own future, which is returned unchanged, so
        // callers see the same outcome that gets logged.
        future.addCallback(new SDFuture.Callback<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(
                    @NonNull SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> future
            ) {
                // Cancellation is checked first, so a cancelled operation is logged as info and
                // not reported as an error.
                if (future.isCancelled()) {
                    logger.info("SDLoggedMusicPlayer", "seek cancelled");
                } else if (future.isSuccessful()) {
                    logger.info("SDLoggedMusicPlayer", "seek complete");
                } else {
                    // Any completion that is neither cancelled nor successful is logged at error
                    // level with the future's exception.
                    logger.error("SDLoggedMusicPlayer", "error executing seek", future.getException());
                }
            }
        });
        return future;
    }

    @Override
    public void addMusicPlayerListener(
            @NonNull SDMusicPlayerReader.MusicPlayerListener listener
    ) {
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
        // Returns the stored queue field and does not ask the wrapped player, so queue calls go to
        // whatever was assigned here.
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
        logger.info("SDLoggedMusicPlayer", "play");
        final SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> future = player.play();
        future.addCallback(new SDFuture.Callback<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(
                    @NonNull SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> future
            ) {
                if (future.isCancelled()) {
                    logger.info("SDLoggedMusicPlayer", "play cancelled");
                } else if (future.isSuccessful()) {
                    logger.info("SDLoggedMusicPlayer", "play complete");
                } else {
                    logger.error("SDLoggedMusicPlayer", "error executing play", future.getException());
                }
            }
        });
        return future;
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> pause() {
        logger.info("SDLoggedMusicPlayer", "pause");
        final SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> future = player.pause();
        future.addCallback(new SDFuture.Callback<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            public void onComplete(
                    @NonNull SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> future
            ) {
                if (future.isCancelled()) {
                    logger.info("SDLoggedMusicPlayer", "pause cancelled");
                } else if (future.isSuccessful()) {
                    logger.info("SDLoggedMusicPlayer", "pause complete");
                } else {
                    logger.error("SDLoggedMusicPlayer", "error executing pause", future.getException());
                }
            }
        });
        return future;
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

}
