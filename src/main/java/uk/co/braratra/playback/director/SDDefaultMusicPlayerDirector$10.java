package uk.co.braratra.playback.director;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;

/**
 * Removes source from the player queue only when createFuture runs. The queue's Exception is
 * wrapped to match the declared error type.
 */
class SDDefaultMusicPlayerDirector$10 implements SDChainedFuture.PendingFuture<Void,
        SDMusicPlayerRemote.PlayerModificationException> {
    SDMusicSource source;
    SDDefaultMusicPlayerDirector director;

    @Override
    @NonNull
    public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> createFuture() {
        return director.player.getQueue().removeSource(source).map(SDDefaultMusicPlayerDirector.modificationErrorMap);
    }
}
