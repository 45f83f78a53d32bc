/*
 * Runs every task at once on the calling thread, so the caller's thread always counts as the
 * handler's thread. Only zero-delay posts are accepted: postDelayed runs them and returns a no-op
 * handle, while any other delay returns null and runs nothing.
 */
package uk.co.braratra.playback.thread;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class SDImmediateMessageHandler implements SDMessageHandler {

    @Override
    @Nullable
    public DelayedPost postDelayed(@NonNull Runnable runnable, @IntRange long delay) {
        if(delay != 0) {
            return null;
        }
        runnable.run();
        return new DelayedPost() {
            @Override
            public void cancel() {}
        };
    }

    @Override
    public boolean isCurrentThread() {
        return true;
    }

    @Override
    public boolean post(@NonNull Runnable runnable) {
        // Holds this object's lock while running, so concurrent post calls run their tasks one at
        // a time.
        synchronized (this) {
            runnable.run();
        }
        return true;
    }

    @Override
    public boolean runOrPost(@NonNull Runnable runnable) {
        runnable.run();
        return true;
    }
}
