package uk.co.braratra.playback.driver;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDFuture;

class SDDefaultPlaybackDriver$3 implements SDFuture.Callback<Object, SDMusicPlayerRemote.PlayerModificationException> {
    Exception exception;
    int index;
    SDBasicPlaybackAction action;
    SDDefaultPlaybackDriver driver;

    @Override
    public void onComplete(@NonNull final SDFuture<?, ? extends SDMusicPlayerRemote.PlayerModificationException> future) {
        // A missing playback exception appears as "null" in the log line instead of being
        // dereferenced. Cancellation is tested before isSuccessful because getException throws for
        // a cancelled future.
        final String message = "playback action: " + action + " on playback error: " + (exception != null ? exception.getMessage() : null) + " at index: " + index;
        if (future.isCancelled()) {
            driver.logger.info("SDDefaultPlaybackDriver", "cancelled: " + message);
        } else if (!future.isSuccessful()) {
            driver.logger.error("SDDefaultPlaybackDriver", "error: " + message, future.getException());
        }
    }
}
