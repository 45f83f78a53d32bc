package uk.co.braratra.playback.future;

import android.support.annotation.NonNull;

import rx.Single;
import rx.SingleSubscriber;

import uk.co.braratra.playback.future.single.SDFutureCancelledException;

/**
 * Adapts a single future back into an Rx Single and emits its outcome once it completes.
 */
class SDSingleFuture$5 implements Single.OnSubscribe {
    SDSingleFuture singleFuture;

    @Override
    public void call(Object o) {
        call((SingleSubscriber) o);
    }

    public void call(final SingleSubscriber subscriber) {
        this.singleFuture.addCallback(new SDFuture.Callback() {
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
