package uk.co.braratra.playback.future;

import android.support.annotation.NonNull;

import rx.Single;
import rx.SingleSubscriber;

import uk.co.braratra.playback.future.single.SDFutureCancelledException;

class SDImmediateFuture$2 implements Single.OnSubscribe<Object> {
    SDImmediateFuture source;

    @Override
    public void call(final SingleSubscriber<? super Object> subscriber) {
        source.addCompletionCallback(new SDFuture.Callback() {
            @Override
            public void onComplete(@NonNull final SDFuture future) {
                // Success is tested first, and cancellation becomes SDFutureCancelledException,
                // because getException throws without an exception. A source that is already done
                // emits at once.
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
