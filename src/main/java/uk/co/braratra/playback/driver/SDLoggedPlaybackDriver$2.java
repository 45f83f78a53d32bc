package uk.co.braratra.playback.driver;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlaybackDriver;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDFuture;

class SDLoggedPlaybackDriver$2 implements SDFuture.Callback<Object, SDMusicPlayerRemote.PlayerModificationException> {
    /**
     * Text of the playback error being reported. It goes into the log line as is, so a null
     * message appears as "null".
     */
    String message;
    SDLoggedPlaybackDriver driver;
    SDMusicPlaybackDriver.PlaybackAction action;
    int index;

    @Override
    public void onComplete(@NonNull final SDFuture<?, ? extends SDMusicPlayerRemote.PlayerModificationException> future) {
        final String errorMessage = "playback action: " + action + " on playback error: " + message + " at index: " + index;
        // Cancellation is tested first, because getException throws for a cancelled future.
        // Success is logged at info level too.
        if (future.isCancelled()) {
            driver.logger.info("SDLoggedPlaybackDriver", "cancelled: " + errorMessage);
        } else if (!future.isSuccessful()) {
            driver.logger.error("SDLoggedPlaybackDriver", "error: " + errorMessage, future.getException());
        } else {
            driver.logger.info("SDLoggedPlaybackDriver", "complete: " + errorMessage);
        }
    }
}
