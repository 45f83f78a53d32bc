// Stand-in for the helper library's nz.co.jsalibrary.android.runnable.JSATickerRunnable (the
// library is not served): calls onTick on a handler's thread every interval between start() and
// stop().
package nz.co.jsalibrary.android.runnable;

import android.os.Handler;

public abstract class JSATickerRunnable implements Runnable {

    private final Handler mHandler;
    private final long mIntervalMs;
    private final boolean mTickOnStart;
    private volatile boolean mRunning;

    /**
     * @param tickOnStart True to tick as soon as started, false to wait one interval first.
     */
    public JSATickerRunnable(final Handler handler, final long intervalMs, final boolean tickOnStart) {
        mHandler = handler;
        mIntervalMs = intervalMs;
        mTickOnStart = tickOnStart;
    }

    /**
     * Called on the handler's thread each interval while running.
     */
    public abstract void onTick();

    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        if (mTickOnStart) {
            mHandler.post(this);
        } else {
            mHandler.postDelayed(this, mIntervalMs);
        }
    }

    public synchronized void stop() {
        mRunning = false;
        mHandler.removeCallbacks(this);
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        if (!mRunning) {
            return;
        }
        onTick();
        synchronized (this) {
            if (mRunning) {
                mHandler.postDelayed(this, mIntervalMs);
            }
        }
    }
}
