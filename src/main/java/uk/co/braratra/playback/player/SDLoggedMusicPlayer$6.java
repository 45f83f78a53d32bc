package uk.co.braratra.playback.player;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDFuture;

/**
 * Logs the outcome of a set-volume future. Cancelled and successful results go to info, and
 * anything else goes to error with its exception.
 */
final class SDLoggedMusicPlayer$6
        implements SDFuture.Callback<Void, SDMusicPlayerRemote.PlayerModificationException> {
    SDLoggedMusicPlayer outer;

    @Override
    public void onComplete(
            @NonNull SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> future
    ) {
        // outer must be set before the future completes, because every branch logs through
        // outer.logger.
        if (future.isCancelled()) {
            outer.logger.info("SDLoggedMusicPlayer", "set volume cancelled");
        } else if (future.isSuccessful()) {
            outer.logger.info("SDLoggedMusicPlayer", "set volume complete");
        } else {
            outer.logger.error("SDLoggedMusicPlayer", "error executing set volume", future.getException());
        }
    }
}
