package uk.co.braratra.playback.director;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;

/**
 * Moves item from index from to index to in the player queue when createFuture runs. Nothing here
 * checks that item sits at from.
 */
class SDDefaultMusicPlayerDirector$13 implements SDChainedFuture.PendingFuture<Void,
        SDMusicPlayerRemote.PlayerModificationException> {
    SDMusicItem item;
    int from;
    int to;
    SDDefaultMusicPlayerDirector director;

    @Override
    @NonNull
    public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> createFuture() {
        return director.player.getQueue().moveItem(item, from, to).map(SDDefaultMusicPlayerDirector.modificationErrorMap);
    }
}
