package uk.co.braratra.playback.director;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;

/**
 * Calls cancel() on the player queue lazily. A failing cancel is reported as
 * PlayerModificationException, not as the queue's own exception.
 */
class SDDefaultMusicPlayerDirector$6 implements SDChainedFuture.PendingFuture<Void,
        SDMusicPlayerRemote.PlayerModificationException> {
    SDDefaultMusicPlayerDirector director;

    @Override
    @NonNull
    public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> createFuture() {
        return director.player.getQueue().cancel().map(SDDefaultMusicPlayerDirector.modificationErrorMap);
    }
}
