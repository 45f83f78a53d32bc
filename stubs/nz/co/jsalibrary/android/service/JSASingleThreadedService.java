// Stand-in for the helper library's nz.co.jsalibrary.android.service.JSASingleThreadedService (the
// library is not served): a started (sticky) service that does its work on one thread of its own.
// Each start command's intent is handed to onHandleIntent on that thread, in order (null intents
// skipped); unlike an IntentService it keeps running until it stops itself. It reports itself
// stopped once destroyed.
package nz.co.jsalibrary.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

public abstract class JSASingleThreadedService extends Service implements JSAStoppableProcess {

    private HandlerThread mThread;
    private Handler mHandler;
    private volatile boolean mStopped;

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread(getClass().getSimpleName());
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * @return The handler of the service's thread.
     */
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onHandleIntent(intent);
                }
            });
        }
        return START_STICKY;
    }

    /**
     * Handles a start command's intent, on the service's thread.
     */
    protected abstract void onHandleIntent(Intent intent);

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mStopped = true;
        mThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public boolean isStopped() {
        return mStopped;
    }
}
