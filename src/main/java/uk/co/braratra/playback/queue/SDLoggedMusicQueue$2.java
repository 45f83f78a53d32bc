package uk.co.braratra.playback.queue;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicQueue;
import uk.co.braratra.playback.future.SDFuture;

// Logs the outcome of a queue release.
class SDLoggedMusicQueue$2 implements SDFuture.Callback<Void, SDMusicQueue.QueueModificationException> {


    //region Members

    SDLoggedMusicQueue queue;

    //endregion Members


    //region SDFuture.Callback Implementation

    @Override
    public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> future) {
        // Cancellation is checked first, so a cancelled release is never reported as complete or
        // as an error. The exception is read only in the last branch.
        if (future.isCancelled()) {
            queue.logger.info("SDLoggedMusicQueue", "release cancelled");
        } else if (future.isSuccessful()) {
            queue.logger.info("SDLoggedMusicQueue", "release complete");
        } else {
            queue.logger.error("SDLoggedMusicQueue", "error executing release", future.getException());
        }
    }

    //endregion SDFuture.Callback Implementation
}
