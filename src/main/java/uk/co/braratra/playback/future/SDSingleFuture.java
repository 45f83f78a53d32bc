/*
 * Adapts an Rx Single to the SDFuture interface by keeping its outcome in an inner
 * SDImmediateFuture, which answers every query and callback registration. The single does nothing
 * until one of the subscribe overloads is called. The outcome goes first to the caller's
 * subscriber and then to the inner future, and an error is turned into E by the
 * ExceptionConstructor. Unsubscribing triggers cancel on the inner future.
 */
package uk.co.braratra.playback.future;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;
import rx.functions.Action1;

import uk.co.braratra.playback.future.single.SDFutureCancelledException;

public class SDSingleFuture<R, E extends Exception> implements SDFuture<R, E> {

    /**
     * Non-final and package-visible; every SDFuture query and callback registration reads through
     * it.
     */
    @NonNull
    SDImmediateFuture<R, E> future;

    @NonNull
    ExceptionConstructor<E> exceptionConstructor;

    @NonNull
    private final Single<R> single;

    /**
     * Nothing runs until subscribe is called; the future completes with the single's outcome.
     */
    public SDSingleFuture(@NonNull final Single<R> single, @NonNull final ExceptionConstructor<E> exceptionConstructor) {
        this.single = single;
        this.exceptionConstructor = exceptionConstructor;
        this.future = new SDImmediateFuture<>();
    }

    /**
     * Subscribes with no handler of its own: an error is rethrown.
     */
    @NonNull
    public Subscription subscribe() {
        return subscribe(new SingleSubscriber<R>() {
            @Override
            public void onSuccess(R value) {
            }

            @Override
            public void onError(Throwable error) {
                // This is thrown from onError before the wrapping subscriber's finally block,
                // which still stores the converted error in the inner future before the throw
                // continues.
                throw new OnErrorNotImplementedException(error);
            }
        });
    }

    @NonNull
    public Subscription subscribe(@NonNull final Action1<? super R> onSuccessAction, @NonNull final Action1<Throwable> onErrorAction) {
        return subscribe(new SingleSubscriber<R>() {
            @Override
            public void onSuccess(R value) {
                onSuccessAction.call(value);
            }

            @Override
            public void onError(Throwable error) {
                onErrorAction.call(error);
            }
        });
    }

    /**
     * Subscribes to the single. Its outcome reaches the subscriber first and then this future;
     * unsubscribing before it completes cancels this future.
     */
    @NonNull
    public Subscription subscribe(@NonNull final SingleSubscriber<? super R> subscriber) {
        // The cancel action is attached through doOnUnsubscribe, so it runs when the subscription
        // is unsubscribed, including through the Subscription returned here.
        return single.doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                future.cancel();
            }
        }).subscribe(new SingleSubscriber<R>() {
            @Override
            public void onSuccess(R value) {
                // The try/finally stores the result even if the caller's subscriber throws, and
                // the caller's subscriber sees the value before any callback on the inner future
                // runs.
                try {
                    subscriber.onSuccess(value);
                } finally {
                    future.setResult(value);
                }

            }

            @Override
            public void onError(Throwable error) {
                try {
                    subscriber.onError(error);
                } finally {
                    // The error may be any Throwable; the constructor must wrap it into a non-null
                    // E.
                    future.setException(exceptionConstructor.create(error));
                }

            }
        });
    }

    @NonNull
    @Override
    public Single<R> toSingle() {
        // The returned Single does not subscribe to the source single; it only waits for the inner
        // future, so it emits nothing until subscribe has been called here and the single has
        // finished.
        return Single.create(new Single.OnSubscribe<R>() {
            @Override
            public void call(final SingleSubscriber<? super R> subscriber) {
                addCallback(new SDFuture.Callback<R, E>() {
                    @Override
                    public void onComplete(@NonNull SDFuture<? extends R, ? extends E> future) {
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
        });
    }

    @NonNull
    @Override
    public <TargetException extends Exception> SDFuture<R, TargetException> map(@NonNull final SDMappedFuture.ExceptionMap<R, ? super E, ? extends TargetException> map) {
        return new SDMappedFuture<>(this, map);
    }

    @NonNull
    @Override
    public SDFuture<R, E> addCallback(@NonNull final Callback<? super R, ? super E> callback) {
        // Returns whatever the inner future returns, not this wrapper.
        return future.addCallback(callback);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isSuccessful() throws IllegalStateException {
        return future.isSuccessful();
    }

    @Nullable
    @Override
    public R getResult() throws IllegalStateException {
        return future.getResult();
    }

    @NonNull
    @Override
    public E getException() throws IllegalStateException {
        return future.getException();
    }

    public interface ExceptionConstructor<Except extends Exception> {

        @NonNull
        Except create(@NonNull final Throwable error);

    }

}
