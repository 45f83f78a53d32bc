package uk.co.braratra.playback.director;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;

/**
 * Clears the whole player queue only when createFuture runs. Queue failures are wrapped in
 * PlayerModificationException through the shared map.
 */
class SDDefaultMusicPlayerDirector$11 implements SDChainedFuture.PendingFuture<Void,
        SDMusicPlayerRemote.PlayerModificationException> {
    SDDefaultMusicPlayerDirector director;

    @Override
    @NonNull
    public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> createFuture() {
        return director.player.getQueue().clear().map(SDDefaultMusicPlayerDirector.modificationErrorMap);
    }
}
