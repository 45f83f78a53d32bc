package uk.co.braratra.playback.future;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;

import uk.co.braratra.playback.future.single.SDFutureCancelledException;

/**
 * Permits setting results immediately in a synchronous operation.
 * <p>
 * Note that if callback(s) are already registered for completion and you use a setter on a
 * different thread then the callbacks will be called in that thread.
 */
public class SDImmediateFuture<R, E extends Exception> implements SDFuture<R, E> {

    /**
     * Callbacks wait here until completion. The list is emptied when the future finishes, so each
     * callback runs at most once.
     */
    @NonNull
    private final List<Callback<? super R, ? super E>> callbacks = new ArrayList<>();
    /**
     * Guards the state fields and the callback list together. Callbacks always run after the lock
     * is released, on the thread that completes the future or adds the callback.
     */
    @NonNull
    private final Object lock = new Object();
    /**
     * These fields are volatile so isCancelled and isDone can read them without the lock. Every
     * write happens under the lock.
     */
    private volatile boolean cancelled;
    private volatile boolean succeeded;
    private volatile R result;
    /**
     * Only a non-null exception marks the exceptional outcome in isDone, so setException must
     * never receive null.
     */
    private volatile E exception;

    /**
     * Creates a new future result.
     */
    public SDImmediateFuture() {
        // do nothing
    }

    /**
     * Creates a future which completes as the given future does: with its result, its exception
     * or its cancellation.
     *
     * @param future the future to follow.
     * @return a new future result.
     */
    @NonNull
    public static <R, E extends Exception> SDImmediateFuture<R, E> from(@NonNull final SDFuture<? extends R, ? extends E> future) {
        final SDImmediateFuture<R, E> result = new SDImmediateFuture<>();
        future.addCallback(new Callback<R, E>() {
            @Override
            public void onComplete(@NonNull final SDFuture<? extends R, ? extends E> future) {
                // Cancellation is checked first, because a cancelled future is done yet not successful.
                if (future.isCancelled()) {
                    result.cancel();
                } else if (future.isSuccessful()) {
                    result.setResult(future.getResult());
                } else {
                    result.setException(future.getException());
                }
            }
        });
        return result;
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
     * Sets the non-{@code null} exceptional result of the task.
     *
     * @param exception the non-{@code null} exception result of the task.
     * @return this future result.
     * @throws IllegalStateException if this future is already finished.
     */
    @NonNull
    public SDImmediateFuture<R, E> setException(@NonNull final E exception) {
        final List<Callback<? super R, ? super E>> callbacks;
        synchronized (lock) {
            // After cancel, a late result or exception is dropped instead of throwing, so a
            // producer racing a cancel does not fail.
            if (cancelled) {
                return this;
            } else if (isDone()) {
                // A second result or exception on a future that was not cancelled is a caller
                // error.
                throw new IllegalStateException("future already done");
            }
            this.exception = exception;
            // take the pending callbacks while holding the lock
            callbacks = new ArrayList<>(this.callbacks.size());
            callbacks.addAll(this.callbacks);
            this.callbacks.clear();
        }
        // Callbacks run outside the lock, so a slow callback does not hold up other threads using
        // this future.
        for (Callback<? super R, ? super E> callback : callbacks) {
            callback.onComplete(this);
        }
        return this;
    }

    /**
     * Sets the result of this future as a {@code result} which
     * is allowed to be {@code null} itself.
     * <p>
     * See {@link SDImmediateFuture#setNullResult()} for setting
     * a {@code null} result.
     *
     * @param result the result of this future which may be {@code null}.
     * @return this future result.
     * @see SDImmediateFuture#setNullResult()
     */
    @NonNull
    public SDImmediateFuture<R, E> setResult(@Nullable final R result) {
        final List<Callback<? super R, ? super E>> callbacks;
        synchronized (lock) {
            if (cancelled) {
                return this;
            } else if (isDone()) {
                throw new IllegalStateException("future already done");
            }
            // Success is marked by succeeded rather than by result, because a successful result
            // may be null.
            succeeded = true;
            this.result = result;
            // take the pending callbacks while holding the lock
            callbacks = new ArrayList<>(this.callbacks.size());
            callbacks.addAll(this.callbacks);
            this.callbacks.clear();
        }
        for (Callback<? super R, ? super E> callback : callbacks) {
            callback.onComplete(this);
        }
        return this;
    }

    /**
     * Adds a future completion callback which is called when the
     * task result has a value (successful, exceptional, or cancelled).
     * <p>
     * If this task has already completed, the callback will still be called.
     *
     * @param callback the future completion callback to execute.
     * @return this future.
     */
    @NonNull
    public SDImmediateFuture<R, E> addCompletionCallback(@NonNull final Callback<? super R, ? super E> callback) {
        boolean directlyCallback = false;
        synchronized (lock) {
            // The choice is made under the lock, so each callback is either queued or run here. It
            // is never both, and never missed by a completion on another thread.
            directlyCallback = isDone();
            if (!isDone()) {
                callbacks.add(callback);
            }
        }
        // A callback added after completion runs at once on the caller's thread.
        if (directlyCallback) {
            callback.onComplete(this);
        }
        return this;
    }

    /**
     * Determines if this future is done (cancelled, successful or exceptional).
     *
     * @return {@code true} if this task is finished, {@code false} otherwise.
     */
    public boolean isDone() {
        // Reads the three flags without the lock; volatile keeps each read current.
        return cancelled || succeeded || exception != null;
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
    @NonNull
    @Override
    public Single<R> toSingle() {
        return Single.create(new Single.OnSubscribe<R>() {
            @Override
            public void call(final SingleSubscriber<? super R> subscriber) {
                addCompletionCallback(new SDFuture.Callback<R, E>() {
                    @Override
                    public void onComplete(@NonNull final SDFuture<? extends R, ? extends E> future) {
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
        });
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isSuccessful() throws IllegalStateException {
        synchronized (lock) {
            if (!isDone()) {
                throw new IllegalStateException("future not done");
            }
            // A cancelled future is done but not successful, so callers must check isCancelled
            // first.
            return succeeded;
        }
    }

    /**
     * @inheritDoc
     */
    @Nullable
    @Override
    public R getResult() throws IllegalStateException {
        synchronized (lock) {
            // isSuccessful takes the same lock again, and Java monitors are reentrant, so this
            // does not block. A pending future throws here too.
            if (!isSuccessful()) {
                throw new IllegalStateException("future not successful");
            }
            return result;
        }
    }

    /**
     * @inheritDoc
     */
    @NonNull
    @Override
    public E getException() throws IllegalStateException {
        synchronized (lock) {
            if (!isDone()) {
                throw new IllegalStateException("future not done");
            } else if (exception == null) {
                throw new IllegalStateException("future done without exception");
            }
            return exception;
        }
    }

    /**
     * Cancels this future unless it is already done.
     * <p>
     * Once cancelled, later calls to the result and exception setters are ignored.
     * <p>
     * Cancelled futures will run their callbacks like any other future.
     *
     * @return this future result.
     * @see #isCancelled()
     * @see #isDone()
     */
    @NonNull
    public SDImmediateFuture<R, E> cancel() {
        final List<Callback<? super R, ? super E>> callbacks;
        synchronized (lock) {
            // Cancelling a finished future does nothing, whereas the setters throw on a second
            // completion.
            if (isDone()) {
                return this;
            }
            cancelled = true;
            // take the pending callbacks while holding the lock
            callbacks = new ArrayList<>(this.callbacks.size());
            callbacks.addAll(this.callbacks);
            this.callbacks.clear();
        }
        for (Callback<? super R, ? super E> callback : callbacks) {
            callback.onComplete(this);
        }
        return this;
    }

    /**
     * A convenience method which sets a strongly typed null as a result of this future.
     * <p>
     * See {@link SDImmediateFuture#setResult(Object)} for setting results of
     * potentially nullable instances.
     *
     * @return this future result.
     * @see SDImmediateFuture#setResult(Object)
     */
    @NonNull
    public SDImmediateFuture<R, E> setNullResult() {
        return setResult(null);
    }

    /**
     * An immediate future whose string form is its name.
     *
     * @param <R> the result type.
     * @param <E> the exception type.
     */
    public static final class Named<R, E extends Exception> extends SDImmediateFuture<R, E> {
        @NonNull
        private String name;

        /**
         * @inheritDoc
         */
        @NonNull
        @Override
        public SDFuture addCallback(@NonNull final Callback callback) {
            return super.addCompletionCallback(callback);
        }

        /**
         * @inheritDoc
         */
        @Override
        public String toString() {
            return name != null ? name : super.toString();
        }
    }
}
