/*
 * Starts SDRunnableFuture executors on an SDMessageHandler, either now or deferred behind a
 * PendingFuture whose start triggers the run. The class has only static members.
 */
package uk.co.braratra.playback.util;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.future.SDRunnableFuture;
import uk.co.braratra.playback.thread.SDMessageHandler;

public abstract class SDThreadUtil {

    @NonNull
    public static <R, E extends Exception> SDRunnableFuture<R, E> executeOn(@NonNull final SDRunnableFuture.Executor<R, E> executor, @NonNull SDMessageHandler handler) {
        SDRunnableFuture<R, E> runnableFuture = new SDRunnableFuture<>(executor);
        // runOrPost runs the future inline when already on the handler's thread and otherwise
        // queues it; false means the handler refused, for example after quit, and that becomes an
        // IllegalStateException.
        boolean isCurrentThread = handler.runOrPost(runnableFuture);
        if(!isCurrentThread) {
            throw new IllegalStateException("failed to run executor: " + executor + " on thread: " + handler);
        }
        return runnableFuture;
    }

    @NonNull
    public static <R, E extends Exception> SDChainedFuture.PendingFuture<R, E> deferOn(@NonNull final SDRunnableFuture.Executor<R, E> executor, @NonNull final SDMessageHandler handler) {
        // Nothing is posted until start is called; each call to start builds and runs a new
        // future.
        return new SDChainedFuture.PendingFuture<R, E>() {
            @NonNull
            @Override
            public SDFuture<? extends R, ? extends E> start() {
                return executeOn(executor, handler);
            }
        };
    }

    @NonNull
    public static <R, E extends Exception> SDChainedFuture.PendingFuture<SDFuture<R, ? extends E>, E> deferNested(@NonNull final SDRunnableFuture.Executor<SDFuture<R, ? extends E>, E> executor, @NonNull final SDMessageHandler handler) {
        // The same deferral, for an executor whose result is itself a future.
        return new SDChainedFuture.PendingFuture<SDFuture<R, ? extends E>, E>() {
            @NonNull
            @Override
            public SDFuture<? extends SDFuture<R, ? extends E>, ? extends E> start() {
                return executeOn(executor, handler);
            }
        };
    }

}
