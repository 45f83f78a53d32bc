package uk.co.braratra.playback.director;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;

/**
 * Removes the queue entry at index only when createFuture runs. Index is not range-checked here,
 * and failures become PlayerModificationException.
 */
class SDDefaultMusicPlayerDirector$14 implements SDChainedFuture.PendingFuture<Void,
        SDMusicPlayerRemote.PlayerModificationException> {
    int index;
    SDDefaultMusicPlayerDirector director;
    @Override
    @NonNull
    public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> createFuture() {
        return director.player.getQueue().removeItem(index).map(SDDefaultMusicPlayerDirector.modificationErrorMap);
    }
}
