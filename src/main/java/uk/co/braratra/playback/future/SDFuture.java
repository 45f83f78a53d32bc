package uk.co.braratra.playback.future;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import rx.Single;

/**
 * An asynchronous result for which callbacks may be registered to be executed upon completion.
 * <p>
 * It uses checked exceptions, allowing for safer results without ignoring exceptions.
 *
 * @param <R> the result type of this future which is the result of a successful task. Note that this may be {@code null}.
 * @param <E> the exception class of this future which is used as the result of an exceptional task.
 */
public interface SDFuture<R, E extends Exception> {

    /**
     * Wraps this future in an SDMappedFuture with the given ExceptionMap. The result type R is
     * kept while the exception type becomes TargetException. Callbacks must test isCancelled
     * before isSuccessful or getException, because a cancelled future is done, not successful, and
     * holds no exception.
     */
    @NonNull
    <TargetException extends Exception> SDFuture<R, TargetException> map(@NonNull SDMappedFuture.ExceptionMap<R, ? super E, ? extends TargetException> map);

    /**
     * Returns an Rx Single which emits this future's result, or its exception, once it completes.
     * A cancelled future emits SDFutureCancelledException.
     */
    @NonNull
    Single<R> toSingle();

    /**
     * Adds a callback which is executed upon completion.
     *
     * @param callback the callback to execute.
     * @return this
     */
    @NonNull
    SDFuture<R, E> addCallback(@NonNull Callback<? super R, ? super E> callback);

    /**
     * Determines if this task was cancelled.
     *
     * @return {@code true} if this task is cancelled, {@code false} otherwise.
     */
    boolean isCancelled();

    /**
     * Determines if this task completed successfully.
     *
     * @return {@code true} if this task completed successfully, return {@code false} otherwise.
     * @throws IllegalStateException if this future has not completed.
     */
    boolean isSuccessful() throws IllegalStateException;

    /**
     * Returns the result of this successful task. Note that this method may return {@code null}.
     *
     * @return the result of this successful task.
     * @throws IllegalStateException if this future was not successful.
     */
    @Nullable
    R getResult() throws IllegalStateException;

    /**
     * Returns the non-{@code null} exception of this exceptional task.
     *
     * @return the non-{@code null} exception of this exceptional task.
     * @throws IllegalStateException if this future has not completed or
     *                               the future is not exceptional.
     */
    @NonNull
    E getException() throws IllegalStateException;

    /**
     * A callback which is executed upon future completion.
     *
     * @param <R>      the result type of the completed future. Note that this may be {@code null}.
     * @param <Except> the result exception of the completed future.
     */
    interface Callback<R, Except extends Exception> {

        /**
         * Called when the future is cancelled, or completes with a successful or exceptional result.
         *
         * @param future the future which has completed.
         */
        void onComplete(@NonNull SDFuture<? extends R, ? extends Except> future);
    }
}
