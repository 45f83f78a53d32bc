package uk.co.braratra.playback.future;

import android.support.annotation.NonNull;

class SDImmediateFuture$1 implements SDFuture.Callback {
    SDImmediateFuture result;

    @Override
    public void onComplete(@NonNull final SDFuture future) {
        // Cancellation is checked first, because a cancelled future is done yet not successful.
        if (future.isCancelled()) {
            result.cancel();
        } else if (future.isSuccessful()) {
            result.setResult(future.getResult());
        } else {
            result.setException(future.getException());
        }
    }
}
