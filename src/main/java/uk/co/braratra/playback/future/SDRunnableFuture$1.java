package uk.co.braratra.playback.future;

import android.support.annotation.NonNull;

import rx.Single;
import rx.SingleSubscriber;

import uk.co.braratra.playback.future.single.SDFutureCancelledException;

/**
 * Adapts a runnable future to an Rx Single, with cancellation reported as
 * SDFutureCancelledException.
 */
class SDRunnableFuture$1 implements Single.OnSubscribe {
    SDRunnableFuture runnableFuture;

    @Override
    public void call(Object o) {
        call((SingleSubscriber) o);
    }

    public void call(final SingleSubscriber subscriber) {
        this.runnableFuture.addCallback(new SDFuture.Callback() {
            @Override
            public void onComplete(@NonNull SDFuture future) {
                if(future.isSuccessful()) {
                    subscriber.onSuccess(future.getResult());
                } else if(future.isCancelled()) {
                    subscriber.onError(new SDFutureCancelledException());
                } else {
                    subscriber.onError(future.getException());
                }

            }
        });
    }
}
