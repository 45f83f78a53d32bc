// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAThreadUtil (the library is
// not served): running work on a handler's thread, and a lock one thread waits on until another
// frees it.
package nz.co.jsalibrary.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public final class JSAThreadUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private JSAThreadUtil() {
    }

    /**
     * Runs the runnable on the handler's thread and waits until it has run (runs it at once when
     * called on that thread). A runtime exception it throws is thrown here.
     *
     * @throws InterruptedException When interrupted while waiting.
     */
    public static void b(final Handler handler, final Runnable runnable) throws InterruptedException {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        final RuntimeException[] failure = new RuntimeException[1];
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (final RuntimeException e) {
                    failure[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        done.await();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * Runs the runnable on the main thread after the delay.
     */
    public static boolean postDelayed(final Runnable runnable, final long delayMs) {
        return MAIN_HANDLER.postDelayed(runnable, delayMs);
    }

    /**
     * A lock with two states: one thread locks it and waits for another to unlock it.
     */
    public static class BinaryLock {

        private boolean mLocked;

        public synchronized void lock() {
            mLocked = true;
        }

        public synchronized void unlock() {
            mLocked = false;
            notifyAll();
        }

        public synchronized boolean isLocked() {
            return mLocked;
        }

        /**
         * Waits until the lock is unlocked or the time is up.
         *
         * @return True when it was unlocked.
         * @throws InterruptedException When interrupted while waiting.
         */
        public synchronized boolean waitForUnlock(final long timeoutMs) throws InterruptedException {
            final long end = System.currentTimeMillis() + timeoutMs;
            while (mLocked) {
                final long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                wait(left);
            }
            return true;
        }
    }
}
