package uk.co.braratra.playback.director;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;

/**
 * Inserts item at index into the player queue only when createFuture runs. Index is not
 * range-checked here, so the queue's rules apply.
 */
class SDDefaultMusicPlayerDirector$12 implements SDChainedFuture.PendingFuture<Void,
        SDMusicPlayerRemote.PlayerModificationException> {
    SDMusicItem item;
    int index;
    SDDefaultMusicPlayerDirector director;
    @Override
    @NonNull
    public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> createFuture() {
        return director.player.getQueue().insertItem(item, index).map(SDDefaultMusicPlayerDirector.modificationErrorMap);
    }
}
