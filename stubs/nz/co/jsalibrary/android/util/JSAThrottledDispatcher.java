// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAThrottledDispatcher (the
// library is not served): calls onDispatch on the main thread at most once an interval however
// often dispatch() is called; a call within the interval is run once at its end.
package nz.co.jsalibrary.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class JSAThrottledDispatcher {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mIntervalMs;
    private long mLastDispatch = -1;
    private boolean mPending;
    private final Runnable mDispatch = new Runnable() {
        @Override
        public void run() {
            synchronized (JSAThrottledDispatcher.this) {
                mPending = false;
                mLastDispatch = SystemClock.uptimeMillis();
            }
            onDispatch();
        }
    };

    public JSAThrottledDispatcher(final long intervalMs) {
        mIntervalMs = intervalMs;
    }

    /**
     * Called on the main thread.
     */
    protected abstract void onDispatch();

    /**
     * Asks for onDispatch: now (posted) when none ran within the interval, else once the interval
     * is up; calls while one is waiting add nothing.
     */
    public synchronized void dispatch() {
        if (mPending) {
            return;
        }
        mPending = true;
        final long since = mLastDispatch < 0 ? Long.MAX_VALUE : SystemClock.uptimeMillis() - mLastDispatch;
        if (since >= mIntervalMs) {
            mHandler.post(mDispatch);
        } else {
            mHandler.postDelayed(mDispatch, mIntervalMs - since);
        }
    }
}
