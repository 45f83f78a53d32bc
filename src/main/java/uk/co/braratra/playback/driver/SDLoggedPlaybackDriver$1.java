package uk.co.braratra.playback.driver;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlaybackDriver;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDFuture;

class SDLoggedPlaybackDriver$1 implements SDFuture.Callback<Object, SDMusicPlayerRemote.PlayerModificationException> {
    int index;
    SDLoggedPlaybackDriver driver;
    SDMusicPlaybackDriver.PlaybackAction action;

    @Override
    public void onComplete(@NonNull final SDFuture<?, ? extends SDMusicPlayerRemote.PlayerModificationException> future) {
        final String message = "playback action: " + action + " on playback complete at index: " + index;
        // Cancellation is tested before isSuccessful because a cancelled future is not successful
        // and getException would throw. Every branch logs, so each completed action leaves one
        // entry.
        if (future.isCancelled()) {
            driver.logger.info("SDLoggedPlaybackDriver", "cancelled: " + message);
        } else if (!future.isSuccessful()) {
            driver.logger.error("SDLoggedPlaybackDriver", "error: " + message, future.getException());
        } else {
            driver.logger.info("SDLoggedPlaybackDriver", "complete: " + message);
        }
    }
}
