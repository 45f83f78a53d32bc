package uk.co.braratra.playback.director;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;

/**
 * Selects the queue entry at index when createFuture runs. Flag goes straight to selectItem, and
 * the queue decides its meaning.
 */
class SDDefaultMusicPlayerDirector$15 implements SDChainedFuture.PendingFuture<Void,
        SDMusicPlayerRemote.PlayerModificationException> {
    int index;
    boolean flag;
    SDDefaultMusicPlayerDirector director;
    @Override
    @NonNull
    public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> createFuture() {
        return director.player.getQueue().selectItem(index, flag).map(SDDefaultMusicPlayerDirector.modificationErrorMap);
    }
}
