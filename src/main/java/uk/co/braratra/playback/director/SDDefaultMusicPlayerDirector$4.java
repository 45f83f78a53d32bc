package uk.co.braratra.playback.director;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;

/**
 * Seeks to position, which is read when createFuture runs. seekTo's future already carries
 * PlayerModificationException, so no mapping applies.
 */
class SDDefaultMusicPlayerDirector$4 implements SDChainedFuture.PendingFuture<Void,
        SDMusicPlayerRemote.PlayerModificationException> {
    long position;
    SDDefaultMusicPlayerDirector director;
    @Override
    @NonNull
    public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> createFuture() {
        return director.player.seekTo(position);
    }
}
