package uk.co.braratra.playback.future;

import android.support.annotation.NonNull;

import rx.Single;
import rx.SingleSubscriber;

import uk.co.braratra.playback.future.single.SDFutureCancelledException;

class SDChainedFuture$2 implements Single.OnSubscribe<Object> {
    SDChainedFuture chain;

    @Override
    public void call(final SingleSubscriber<? super Object> subscriber) {
        chain.addCompletionCallback(new SDFuture.Callback() {
            @Override
            public void onComplete(@NonNull final SDFuture future) {
                // Success is tested first, and cancellation becomes SDFutureCancelledException.
                // This matters because getException throws for a cancelled chain, which has no
                // exception.
                if (future.isSuccessful()) {
                    subscriber.onSuccess(future.getResult());
                } else if (future.isCancelled()) {
                    subscriber.onError(new SDFutureCancelledException());
                } else {
                    subscriber.onError(future.getException());
                }
            }
        });
    }
}
