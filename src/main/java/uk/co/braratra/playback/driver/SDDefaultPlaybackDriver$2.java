package uk.co.braratra.playback.driver;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlaybackDriver;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDFuture;

class SDDefaultPlaybackDriver$2 implements SDFuture.Callback<Object, SDMusicPlayerRemote.PlayerModificationException> {
    int index;
    SDMusicPlaybackDriver.PlaybackAction action;
    SDDefaultPlaybackDriver driver;

    @Override
    public void onComplete(@NonNull final SDFuture<?, ? extends SDMusicPlayerRemote.PlayerModificationException> future) {
        // Both the cancelled and the error branch use this message, so it is built before the
        // outcome is tested. A successful completion logs nothing.
        final String message = "playback action: " + action + " on playback complete at index: " + index;
        if (future.isCancelled()) {
            driver.logger.info("SDDefaultPlaybackDriver", "cancelled: " + message);
        } else if (!future.isSuccessful()) {
            driver.logger.error("SDDefaultPlaybackDriver", "error: " + message, future.getException());
        }
    }
}
