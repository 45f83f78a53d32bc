package uk.co.braratra.playback.driver;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlaybackDriver;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDFuture;

class SDLoggedPlaybackDriver$3 implements SDFuture.Callback<Object, SDMusicPlayerRemote.PlayerModificationException> {
    int index;
    SDLoggedPlaybackDriver driver;
    SDMusicPlaybackDriver.PlaybackAction action;

    @Override
    public void onComplete(@NonNull final SDFuture<?, ? extends SDMusicPlayerRemote.PlayerModificationException> future) {
        final String message = "playback action: " + action + " on selected item change at index: " + index;
        // Cancellation comes before the isSuccessful test, because getException throws when a
        // future was cancelled rather than failed. Each outcome logs one entry.
        if (future.isCancelled()) {
            driver.logger.info("SDLoggedPlaybackDriver", "cancelled: " + message);
        } else if (!future.isSuccessful()) {
            driver.logger.error("SDLoggedPlaybackDriver", "error: " + message, future.getException());
        } else {
            driver.logger.info("SDLoggedPlaybackDriver", "complete: " + message);
        }
    }
}
