package uk.co.braratra.playback.player;

import android.support.annotation.Nullable;

import uk.co.braratra.playback.future.SDRunnableFuture;

/**
 * Executor that performs a remote switch. call returns the Selection produced by
 * selectRemote(index).
 */
final class SDSelectMusicPlayerRemote$1
        implements SDRunnableFuture.Executor {
    int index;
    SDSelectMusicPlayerRemote outer;

    @Nullable
    @Override
    public Object call() throws Exception {
        return select();
    }

    @Nullable
    public SDSelectMusicPlayerRemote.Selection select() throws Exception {
        // index and outer must both be set before call runs.
        return outer.selectRemote(index);
    }
}
