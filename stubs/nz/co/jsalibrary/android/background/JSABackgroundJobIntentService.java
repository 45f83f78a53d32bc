// Stand-in for the helper library's nz.co.jsalibrary.android.background.JSABackgroundJobIntentService
// (the library is not served): a service that runs one background job for each request sent to
// it, one at a time on its own thread, and stops when none is left. A subclass (declared in the
// manifest) hands its job to the constructor; callers send it requests with
// enqueue(context, TheService.class, args).
package nz.co.jsalibrary.android.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;

import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;

public abstract class JSABackgroundJobIntentService extends Service implements JSAStoppableProcess {

    /**
     * A request that arrives when the queue is full is dropped (the default).
     */
    public static final int MODE_DROP_NEWEST = 0;

    /**
     * A request that arrives when the queue is full takes the place of the oldest waiting one.
     */
    public static final int MODE_DROP_OLDEST = 1;

    private static final String EXTRA_JOB_ARGS = "nz.co.jsalibrary.android.background.extra_job_args";

    private final JSABackgroundJob<?> mJob;
    private final Class<? extends JSABackgroundJob<?>> mJobClass;
    private final int mQueueSize;
    private final long mSlowJobMs;
    private int mMode = MODE_DROP_NEWEST;

    private final Deque<Request> mQueue = new ArrayDeque<Request>();
    private HandlerThread mThread;
    private Handler mWorker;
    private Handler mMainHandler;
    private volatile boolean mStopped;
    private boolean mRunning;

    public JSABackgroundJobIntentService(final JSABackgroundJob<?> job) {
        this(job, 1);
    }

    /**
     * @param queueSize The most requests that wait (beside the one running).
     */
    public JSABackgroundJobIntentService(final JSABackgroundJob<?> job, final int queueSize) {
        this(job, queueSize, 0L);
    }

    /**
     * @param slowJobMs A job that runs longer than this is logged as a warning (0 for never).
     */
    public JSABackgroundJobIntentService(final JSABackgroundJob<?> job, final int queueSize, final long slowJobMs) {
        mJob = job;
        mJobClass = null;
        mQueueSize = queueSize;
        mSlowJobMs = slowJobMs;
    }

    /**
     * A new job of the class (made with its (Context) constructor, given the application
     * context, else its no-argument constructor) runs each request.
     */
    public JSABackgroundJobIntentService(final Class<? extends JSABackgroundJob<?>> jobClass) {
        this(jobClass, 1, 0L);
    }

    public JSABackgroundJobIntentService(final Class<? extends JSABackgroundJob<?>> jobClass, final int queueSize, final long slowJobMs) {
        mJob = null;
        mJobClass = jobClass;
        mQueueSize = queueSize;
        mSlowJobMs = slowJobMs;
    }

    /**
     * Sends the service a request to run its job with the arguments.
     */
    public static void enqueue(final Context context, final Class<? extends JSABackgroundJobIntentService> serviceClass, final Bundle args) {
        final Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_JOB_ARGS, args != null ? args : new Bundle());
        context.startService(intent);
    }

    /**
     * @param mode {@link #MODE_DROP_NEWEST} or {@link #MODE_DROP_OLDEST}.
     */
    public void setMode(final int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread(getClass().getSimpleName());
        mThread.start();
        mWorker = new Handler(mThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final Bundle args = intent != null ? intent.getBundleExtra(EXTRA_JOB_ARGS) : null;
        synchronized (mQueue) {
            if (mQueue.size() >= mQueueSize) {
                if (mMode == MODE_DROP_OLDEST && !mQueue.isEmpty()) {
                    mQueue.removeFirst();
                } else {
                    if (!mRunning && mQueue.isEmpty()) {
                        stopSelf(startId);
                    }
                    return START_NOT_STICKY;
                }
            }
            mQueue.addLast(new Request(args != null ? args : new Bundle(), startId));
        }
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                runNext();
            }
        });
        return START_NOT_STICKY;
    }

    private void runNext() {
        final Request request;
        synchronized (mQueue) {
            request = mQueue.pollFirst();
            if (request == null) {
                return;
            }
            mRunning = true;
        }
        final long start = System.currentTimeMillis();
        try {
            JSABackgroundJob.Helper.executeJob(job(), getApplicationContext(), request.mArgs, mMainHandler, this);
        } catch (final RuntimeException e) {
            JSALogUtil.logError("error running job in " + getClass().getSimpleName(), e, getClass());
        }
        final long took = System.currentTimeMillis() - start;
        if (mSlowJobMs > 0 && took > mSlowJobMs) {
            JSALogUtil.logWarning("slow job in " + getClass().getSimpleName() + ": " + took + " ms", getClass());
        }
        synchronized (mQueue) {
            mRunning = false;
            if (mQueue.isEmpty()) {
                stopSelf(request.mStartId);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private JSABackgroundJob<Object> job() {
        if (mJob != null) {
            return (JSABackgroundJob<Object>) mJob;
        }
        try {
            try {
                return (JSABackgroundJob<Object>) mJobClass.getConstructor(Context.class).newInstance(getApplicationContext());
            } catch (final NoSuchMethodException e) {
                return (JSABackgroundJob<Object>) mJobClass.getConstructor().newInstance();
            }
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make job " + mJobClass, e);
        }
    }

    @Override
    public void onDestroy() {
        mStopped = true;
        mThread.quit();
        super.onDestroy();
    }

    @Override
    public boolean isStopped() {
        return mStopped;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    private static final class Request {

        final Bundle mArgs;
        final int mStartId;

        Request(final Bundle args, final int startId) {
            mArgs = args;
            mStartId = startId;
        }
    }
}
