package uk.co.braratra.playback.future;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Single;
import rx.SingleSubscriber;

import uk.co.braratra.playback.callback.SDMessageHandlerFutureCallback;
import uk.co.braratra.playback.future.single.SDFutureCancelledException;
import uk.co.braratra.playback.thread.SDMessageHandler;

/**
 * A future which runs a chain of pending futures one after another.
 *
 * @param <R> the result type of {@link SDFuture}.
 * @param <E> the result exception of {@link SDFuture}.
 */
public class SDChainedFuture<R, E extends Exception> implements SDFuture<R, E> {

    /**
     * This handler is passed with each step's callback to SDMessageHandlerFutureCallback. The next
     * step is started from inside that wrapped callback.
     */
    @NonNull
    private final SDMessageHandler messageHandler;
    @NonNull
    private final List<PendingFuture<R, ? extends E>> pendingFutures;
    /**
     * Ensures execute runs the chain at most once, even when several threads call it.
     */
    @NonNull
    private final AtomicBoolean executed = new AtomicBoolean();
    /**
     * Holds the outcome of the whole chain: the last step's result, or the first step failure.
     */
    @NonNull
    private final SDImmediateFuture<R, E> result = new SDImmediateFuture<>();

    private SDChainedFuture(@NonNull final Builder<R, E> builder) {
        this.messageHandler = builder.messageHandler;
        // The list is copied, so builder add calls made after build do not change this chain.
        this.pendingFutures = new ArrayList<>(builder.pendingFutures);
    }

    /**
     * Starts the first pending future and continues with the rest once it succeeds.
     */
    private void chainFrom(@NonNull final SDMessageHandler handler, @NonNull final List<? extends PendingFuture<R, ? extends E>> futures, @Nullable final R result) {
        // Reaching an empty list means every step succeeded, and the last step's result becomes
        // the chain's. build rejects an empty chain, so this is never reached before a step has
        // run.
        if (futures.size() == 0) {
            this.result.setResult(result);
            return;
        }
        final PendingFuture<R, ? extends E> pf = futures.get(0);
        // A step is started only here, after the previous step succeeded. For example, with steps
        // a, b, c, step b's start runs only once a has a result.
        final SDFuture<? extends R, ? extends E> future = pf.start();
        future.addCallback(new SDMessageHandlerFutureCallback(handler, new Callback<R, E>() {
            @Override
            public void onComplete(@NonNull final SDFuture<? extends R, ? extends E> future) {
                // A cancelled step or a cancelled chain stops. No later step starts, and a cancelled
                // step cancels the chain result.
                if (future.isCancelled() || SDChainedFuture.this.isCancelled()) {
                    if (!SDChainedFuture.this.isCancelled()) {
                        SDChainedFuture.this.result.cancel();
                    }
                    return;
                }
                if (future.isSuccessful()) {
                    // Intermediate results are not handed to later steps; each one only travels to
                    // the end of the list. With steps yielding 1, 2 and 3, the chain result is 3.
                    chainFrom(handler, futures.subList(1, futures.size()), future.getResult());
                } else {
                    // The first failure becomes the chain's exception, and no later step is
                    // started.
                    SDChainedFuture.this.result.setException(future.getException());
                }
            }
        }));
    }

    /**
     * Executes the pending future chain.
     *
     * @return this future.
     * @throws IllegalStateException if the chain already executed.
     */
    @NonNull
    public SDChainedFuture<R, E> execute() {
        // compareAndSet makes exactly one caller win. Any later call throws, even when two threads
        // race.
        if (!executed.compareAndSet(false, true)) {
            throw new IllegalStateException("chain already executed");
        }
        chainFrom(messageHandler, new ArrayList<>(pendingFutures), null);
        return this;
    }

    /**
     * Add a completion callback.
     *
     * @param callback the completion callback to execute.
     * @return this future.
     */
    @NonNull
    public SDChainedFuture<R, E> addCompletionCallback(@NonNull final Callback<? super R, ? super E> callback) {
        // Runs when the chain result is set, or at once on the caller's thread if it is already
        // set.
        result.addCompletionCallback(callback);
        return this;
    }

    /**
     * @inheritDoc
     */
    @NonNull
    @Override
    public <TargetException extends Exception> SDFuture<R, TargetException> map(@NonNull final SDMappedFuture.ExceptionMap<R, ? super E, ? extends TargetException> map) {
        return new SDMappedFuture<>(this, map);
    }

    /**
     * @inheritDoc
     */
    @NonNull
    @Override
    public Single<R> toSingle() {
        return Single.create(new Single.OnSubscribe<R>() {
            @Override
            public void call(final SingleSubscriber<? super R> subscriber) {
                addCompletionCallback(new SDFuture.Callback<R, E>() {
                    @Override
                    public void onComplete(@NonNull final SDFuture<? extends R, ? extends E> future) {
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
        });
    }

    /**
     * @inheritDoc
     */
    @NonNull
    @Override
    public SDFuture addCallback(@NonNull final Callback callback) {
        return addCompletionCallback(callback);
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isCancelled() {
        return result.isCancelled();
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isSuccessful() throws IllegalStateException {
        return result.isSuccessful();
    }

    /**
     * @inheritDoc
     */
    @Nullable
    @Override
    public R getResult() throws IllegalStateException {
        return result.getResult();
    }

    /**
     * @inheritDoc
     */
    @NonNull
    @Override
    public E getException() throws IllegalStateException {
        return result.getException();
    }

    /**
     * A builder pattern class which helps chain
     * future execution together.
     *
     * @param <R> the result type of {@link SDFuture}.
     * @param <E> the result exception of {@link SDFuture}.
     */
    public static class Builder<R, E extends Exception> {

        @NonNull
        private final SDMessageHandler messageHandler;
        @NonNull
        private final List<PendingFuture<R, ? extends E>> pendingFutures = new ArrayList<>();

        /**
         * Creates a new instance.
         *
         * @param messageHandler the message handler to use with futures in the pending chain.
         */
        public Builder(@NonNull final SDMessageHandler messageHandler) {
            this.messageHandler = messageHandler;
        }

        /**
         * Adds a pending future to the chain.
         *
         * @param future the pending future to add to the chain.
         * @return this builder.
         */
        @NonNull
        public Builder<R, E> add(@NonNull final PendingFuture<R, ? extends E> future) {
            pendingFutures.add(future);
            return this;
        }

        /**
         * Builds a new chained future.
         *
         * @return a newly built chained future.
         * @throws IllegalArgumentException if the chain size is not at least 1.
         */
        @NonNull
        public SDChainedFuture<R, E> build() {
            // Rejecting an empty chain keeps execute from completing with a null result without
            // running anything.
            if (pendingFutures.size() == 0) {
                throw new IllegalArgumentException("must contain at least one pending future");
            }
            return new SDChainedFuture<>(this);
        }

        @NonNull
        public Builder<R, E> addChained(@NonNull final PendingFuture<SDFuture<R, ? extends E>, ? extends E> future) {
            // The step yields a future, so it is wrapped; the chain waits for that inner future's
            // outcome before moving on.
            pendingFutures.add(new ChainPendingFuture<>(future));
            return this;
        }
    }

    /**
     * A pending future is a future which may be started
     * at some later point in time.
     *
     * @param <R> the result type of {@link SDFuture}.
     * @param <E> the result exception of {@link SDFuture}.
     */
    public interface PendingFuture<R, E extends Exception> {

        /**
         * Starts the pending future.
         *
         * @return a started future.
         */
        @NonNull
        SDFuture<? extends R, ? extends E> start();
    }

    /**
     * Flattens a step whose result is another future. The returned future completes with the inner
     * future's outcome, not when the outer one completes.
     */
    private static  class ChainPendingFuture<R, E extends Exception> implements PendingFuture<R, E> {

        @NonNull
        private final PendingFuture<SDFuture<R, ? extends E>, ? extends E> pendingFuture;

        ChainPendingFuture(@NonNull final PendingFuture<SDFuture<R, ? extends E>, ? extends E> pendingFuture) {
            this.pendingFuture = pendingFuture;
        }

        @Override
        @NonNull
        public SDFuture<? extends R, ? extends E> start() {
            final SDImmediateFuture<R, E> result = new SDImmediateFuture<>();
            // The outer step starts as soon as start is called. The inner future exists only once
            // the outer one has succeeded.
            final SDFuture<? extends SDFuture<R, ? extends E>, ? extends E> source = pendingFuture.start();
            source.addCallback(new SDFuture.Callback<SDFuture<R, ? extends E>, E>() {
                @Override
                public void onComplete(@NonNull SDFuture<? extends SDFuture<R, ? extends E>, ? extends E> future) {
                    if (future.isCancelled()) {
                        // Cancelling either the outer or the inner future cancels the flattened
                        // result, and the chain treats that as a stop.
                        result.cancel();
                    } else if (!future.isSuccessful()) {
                        result.setException(source.getException());
                    } else {
                        final SDFuture<R, ? extends E> inner = source.getResult();
                        if (inner == null) {
                            // This throws inside the outer completion callback, so the flattened
                            // result is never set.
                            throw new IllegalStateException("chain result pending future must return a non-null future");
                        }
                        inner.addCallback(new Callback<R, E>() {
                            @Override
                            public void onComplete(@NonNull SDFuture<? extends R, ? extends E> resolved) {
                                if (resolved.isCancelled()) {
                                    result.cancel();
                                } else if (!resolved.isSuccessful()) {
                                    result.setException(resolved.getException());
                                } else {
                                    result.setResult(resolved.getResult());
                                }
                            }
                        });

                    }
                }
            });
            return result;
        }
    }
}
