/*
 * Runs an Executor once on whatever thread calls run, records either its return value or the
 * checked exception it throws, and then notifies the callbacks that were waiting. Registration and
 * completion share one lock. Because of this, each callback is either captured in run's snapshot
 * or sees the future already complete and runs at once on the thread that registers it. State
 * fields are volatile so isComplete can be read without the lock. Queries throw
 * IllegalStateException until the future completes.
 */
package uk.co.braratra.playback.future;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Single;
import rx.SingleSubscriber;

import uk.co.braratra.playback.future.single.SDFutureCancelledException;

public class SDRunnableFuture<R, E extends Exception> implements Runnable, SDFuture<R, E> {

    @NonNull
    private final List<Callback<? super R, ? super E>> callbacks = new ArrayList<>();
    @NonNull
    private final Executor<R, E> executor;
    @NonNull
    private final Object lock = new Object();
    /**
     * Written only inside the lock in run; volatile lets isComplete read them without the lock.
     */
    private volatile boolean done;
    private volatile boolean succeeded;
    private volatile R result;
    private volatile E exception;
    /**
     * Set on the first run call, so the executor runs at most once; any later call throws, even
     * after completion.
     */
    @NonNull
    private final AtomicBoolean started = new AtomicBoolean();

    public SDRunnableFuture(@NonNull final Executor<R, E> executor) {
        this.executor = executor;
    }

    @NonNull
    @Override
    public <TargetException extends Exception> SDFuture<R, TargetException> map(@NonNull SDMappedFuture.ExceptionMap<R, ? super E, ? extends TargetException> map) {
        return new SDMappedFuture<>(this, map);
    }

    @NonNull
    @Override
    public SDRunnableFuture<R, E> addCallback(@NonNull final Callback<? super R, ? super E> callback) {
        final boolean onComplete;
        // Checking completion and adding the callback under the same lock that run uses for its
        // snapshot means a callback is never lost and never notified twice.
        synchronized (this.lock) {
            onComplete = isComplete();
            if (!onComplete) {
                this.callbacks.add(callback);
            }
        }

        // Invoked outside the lock, so callback code does not run while the lock is held.
        if (onComplete) {
            callback.onComplete(this);
        }

        return this;
    }

    @NonNull
    @Override
    public Single<R> toSingle() {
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

    public boolean isComplete() {
        // Completion is recognised by the succeeded flag or by a stored exception; a null result
        // alone can't signal it.
        return this.done || this.succeeded || this.exception != null;
    }

    @Override
    public boolean isCancelled() {
        return this.done;
    }

    @Override
    public boolean isSuccessful() throws IllegalStateException {
        synchronized (this.lock) {
            if (!isComplete()) {
                throw new IllegalStateException("future not done");
            }

            // After completion, false means the executor threw a checked exception.
            return this.succeeded;
        }
    }

    @Nullable
    @Override
    public R getResult() throws IllegalStateException {
        synchronized (this.lock) {
            // The nested isSuccessful call takes the same lock again, which Java monitors allow;
            // it throws if the future is not complete, and a failed future throws "future not
            // successful".
            if (!isSuccessful()) {
                throw new IllegalStateException("future not successful");
            }

            return result;
        }
    }

    @NonNull
    @Override
    public E getException() throws IllegalStateException {
        synchronized (this.lock) {
            if (!isComplete()) {
                throw new IllegalStateException("future not done");
            }

            // A successful future stores no exception, so asking it for one throws here.
            if (this.exception == null) {
                throw new IllegalStateException("future done without exception");
            }

            return this.exception;
        }
    }

    @Override
    public final void run() {
        if (!this.started.compareAndSet(false, true)) {
            throw new IllegalStateException("future already run");
        }

        R result;
        E exception;
        try {
            result = this.executor.call();
            exception = null;
        }
        catch (final RuntimeException e) {
            throw e;
        }
        catch (final Exception e) {
            result = null;
            // Unchecked cast: any checked exception from call is stored as E.
            exception = (E) e;
        }

        final List<Callback<? super R, ? super E>> pendingCallbacks;

        synchronized (this.lock) {
            // a cancelled future keeps its state and notifies nobody
            if (this.done) {
                return;
            }

            if (exception != null) {
                this.exception = exception;
            }
            else {
                this.succeeded = true;
                // A null result still counts as success because call may return null.
                this.result = result;
            }

            // Callbacks are copied and cleared under the lock, then notified outside it on the run
            // thread in registration order.
            pendingCallbacks = new ArrayList<>(this.callbacks.size());
            pendingCallbacks.addAll(this.callbacks);
            this.callbacks.clear();
        }

        for (final Callback<? super R, ? super E> callback : pendingCallbacks) {
            callback.onComplete(this);
        }
    }

    /**
     * call may return null, and that still counts as success; a checked exception it throws
     * becomes the future's exception.
     */
    public interface Executor<R, E extends Exception> {

        @Nullable
        R call() throws E;

    }

}
