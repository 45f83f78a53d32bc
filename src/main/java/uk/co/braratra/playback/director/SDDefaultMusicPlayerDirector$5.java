package uk.co.braratra.playback.director;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;

/**
 * Calls execute() on the player queue only when createFuture runs. Its Exception failures are
 * wrapped as PlayerModificationException.
 */
class SDDefaultMusicPlayerDirector$5 implements SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> {
    SDDefaultMusicPlayerDirector director;

    @Override
    @NonNull
    public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> createFuture() {
        return director.player.getQueue().execute().map(SDDefaultMusicPlayerDirector.modificationErrorMap);
    }
}
