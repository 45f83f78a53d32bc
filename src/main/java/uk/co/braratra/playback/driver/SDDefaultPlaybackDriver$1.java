package uk.co.braratra.playback.driver;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDFuture;

class SDDefaultPlaybackDriver$1 implements SDFuture.Callback<Object, SDMusicPlayerRemote.PlayerModificationException> {
    SDBasicPlaybackAction action;
    int index;
    SDDefaultPlaybackDriver driver;

    @Override
    public void onComplete(@NonNull final SDFuture<?, ? extends SDMusicPlayerRemote.PlayerModificationException> future) {
        final String message = "playback action: " + action + " on selected item change at index: " + index;
        // Cancellation must be checked before isSuccessful. A cancelled future is not successful
        // and holds no exception, so getException would throw. A successful outcome is not logged.
        if (future.isCancelled()) {
            driver.logger.info("SDDefaultPlaybackDriver", "cancelled: " + message);
        } else if (!future.isSuccessful()) {
            driver.logger.error("SDDefaultPlaybackDriver", "error: " + message, future.getException());
        }
    }
}
