/*
 * Contract for running work on a handler: post now, post after a delay with a cancellable handle,
 * run inline when already on its thread, or check that thread.
 */
package uk.co.braratra.playback.thread;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface SDMessageHandler {

    public interface DelayedPost {
        void cancel();
    }

    @Nullable
    public DelayedPost postDelayed(@NonNull Runnable runnable, @IntRange(from = 0, to = Long.MAX_VALUE) long delayMs);

    boolean isCurrentThread();

    boolean post(@NonNull Runnable runnable);

    boolean runOrPost(@NonNull Runnable runnable);

}
