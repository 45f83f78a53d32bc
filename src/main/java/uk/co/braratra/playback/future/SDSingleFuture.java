package uk.co.braratra.playback.future;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Delegates all state to the wrapped immediate future. exceptionConstructor turns an Rx error into
 * E.
 */
public class SDSingleFuture<R, E extends Exception> implements SDFuture<R, E> {

    @NonNull
    SDImmediateFuture<R, E> future;

    @NonNull
    ExceptionConstructor<E> exceptionConstructor;

    @NonNull
    @Override
    public <TargetException extends Exception> SDFuture<R, TargetException> map(@NonNull final SDMappedFuture.ExceptionMap<R, ? super E, ? extends TargetException> map) {
        return new SDMappedFuture<>(this, map);
    }

    @NonNull
    @Override
    public SDFuture<R, E> addCallback(@NonNull final Callback<? super R, ? super E> callback) {
        // Returns the inner future, not this, so chained calls continue on the inner one.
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

    /**
     * Wraps any Throwable, errors included, as the future's exception type and must not return
     * null.
     */
    public interface ExceptionConstructor<Except extends Exception> {

        @NonNull
        Except create(@NonNull final Throwable error);

    }

}
