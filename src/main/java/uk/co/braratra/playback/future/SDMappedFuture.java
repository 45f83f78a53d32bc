/*
 * Presents a source future's outcome through a Map that works out success, result and exception
 * from the source each time one is asked for. Cancellation is passed through from the source
 * unchanged. Callbacks are attached to the source but are handed this wrapper, so they read the
 * mapped values. ExceptionMap passes result and success through and converts only the exception,
 * caching the converted exception for the source it was last given.
 */
package uk.co.braratra.playback.future;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import rx.Single;
import rx.SingleSubscriber;

import uk.co.braratra.playback.future.single.SDFutureCancelledException;

/**
 * Holds no outcome of its own: besides source and map it has no fields, so every answer is worked
 * out again from the source on each query.
 */
public class SDMappedFuture<SourceResult, TargetResult, SourceException extends Exception, TargetException extends Exception> implements SDFuture<TargetResult, TargetException> {

    @NonNull
    private final SDFuture<SourceResult, SourceException> source;

    @NonNull
    private final Map<? super SourceResult, ? extends TargetResult, ? super SourceException, ? extends TargetException> map;

    public SDMappedFuture(@NonNull final SDFuture<SourceResult, SourceException> source, @NonNull final Map<? super SourceResult, ? extends TargetResult, ? super SourceException, ? extends TargetException> map) {
        this.source = source;
        this.map = map;
    }

    @NonNull
    @Override
    public <TE extends Exception> SDFuture<TargetResult, TE> map(@NonNull final ExceptionMap<TargetResult, ? super TargetException, ? extends TE> map) {
        // Chains by wrapping this wrapper, so a second map stacks on top of the first;
        // ExceptionMap fits here because it is a Map whose source and target result types are the
        // same.
        return new SDMappedFuture<>(this, map);
    }

    @NonNull
    @Override
    public SDMappedFuture<SourceResult, TargetResult, SourceException, TargetException> addCallback(@NonNull final Callback<? super TargetResult, ? super TargetException> callback) {
        // The callback is attached to the source, but it receives SDMappedFuture.this rather than
        // the source, so it sees mapped values; this wrapper is returned, not whatever the
        // source's addCallback returns.
        this.source.addCallback(new Callback<SourceResult, SourceException>() {
            @Override
            public void onComplete(@NonNull final SDFuture<? extends SourceResult, ? extends SourceException> future) {
                callback.onComplete(SDMappedFuture.this);
            }
        });
        return this;
    }

    @NonNull
    @Override
    public Single<TargetResult> toSingle() {
        // Every subscription to the returned Single adds its own callback, so subscribing twice
        // registers two callbacks on the source.
        return Single.create(new Single.OnSubscribe<TargetResult>() {
            @Override
            public void call(final SingleSubscriber<? super TargetResult> subscriber) {
                addCallback(new SDFuture.Callback<TargetResult, TargetException>() {
                    @Override
                    public void onComplete(@NonNull SDFuture<? extends TargetResult, ? extends TargetException> future) {
                        // Success is checked first, then cancellation; any other completion is
                        // treated as failure and carries the mapped exception.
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

    @Override
    public boolean isCancelled() {
        return this.source.isCancelled();
    }

    @Override
    public boolean isSuccessful() throws IllegalStateException {
        // Whether this throws before completion is up to the map and the source it queries.
        return this.map.isSuccessful(this.source);
    }

    @Nullable
    @Override
    public TargetResult getResult() throws IllegalStateException {
        return this.map.getResult(this.source);
    }

    @NonNull
    @Override
    public TargetException getException() throws IllegalStateException {
        return this.map.getException(this.source);
    }

    /**
     * Each method receives the source future and decides from it alone, so an implementation can
     * be shared across sources.
     */
    public interface Map<SourceResult, TargetResult, SourceException extends Exception, TargetException extends Exception> {

        boolean isSuccessful(@NonNull final SDFuture<? extends SourceResult, ? extends SourceException> future) throws IllegalStateException;

        @Nullable
        TargetResult getResult(@NonNull final SDFuture<? extends SourceResult, ? extends SourceException> future) throws IllegalStateException;

        @NonNull
        TargetException getException(@NonNull final SDFuture<? extends SourceResult, ? extends SourceException> future) throws IllegalStateException;

    }

    /**
     * Success and result pass straight through, and only the exception is converted by
     * mapException; the final methods stop subclasses from changing that split.
     */
    public static abstract class ExceptionMap<Result, SourceException extends Exception, TargetException extends Exception> implements Map<Result, Result, SourceException, TargetException> {

        @NonNull
        @Override
        public final TargetException getException(@NonNull final SDFuture<? extends Result, ? extends SourceException> future) throws IllegalStateException {
            return this.computeException(future);
        }

        @Override
        public final boolean isSuccessful(@NonNull final SDFuture<? extends Result, ? extends SourceException> future) throws IllegalStateException {
            return future.isSuccessful();
        }

        @NonNull
        public abstract TargetException mapException(@NonNull final SourceException sourceException);

        @Nullable
        @Override
        public final Result getResult(@NonNull final SDFuture<? extends Result, ? extends SourceException> future) throws IllegalStateException {
            return future.getResult();
        }

        /**
         * The three cache fields are read and written only inside synchronized (this) in
         * computeException. Example: getException(A) maps once, a second getException(A) returns
         * the same instance, getException(B) maps again, and a later getException(A) maps afresh
         * because only the last source is remembered.
         */
        private TargetException mappedException;
        private SDFuture<?, ?> mappedSource;
        private boolean mapped;

        // maps the source exception only once and hands out the cached result afterwards
        @NonNull
        private TargetException computeException(@NonNull final SDFuture<? extends Result, ? extends SourceException> future) {
            // The lock makes concurrent first calls map only once. The cache remembers which
            // source it was mapped from, so reusing one ExceptionMap for a second source maps
            // that source's exception afresh.
            synchronized (this) {
                if (!this.mapped || this.mappedSource != future) {
                    this.mappedException = mapException(future.getException());
                    this.mappedSource = future;
                    this.mapped = true;
                }

                return this.mappedException;
            }
        }

    }

    /**
     * Fixes the exception type to be the same on both sides while the result type may change; it
     * adds no members.
     */
    public static abstract class ResultMap<SourceResult, TargetResult, Except extends Exception> implements Map<SourceResult, TargetResult, Except, Except> {
    }

    /**
     * Keeps both the result type and the exception type unchanged; it adds no members.
     */
    public static abstract class OnExceptionMap<Result, Except extends Exception> implements Map<Result, Result, Except, Except> {
    }

}
