// Stand-in for the helper library's nz.co.jsalibrary.android.background.JSABackgroundJobIntentService
// (the library is not served): a service that runs one background job for each request sent to
// it, on its own worker threads (as many at a time as its subclass asks, one by default), and
// stops when none is left. A subclass (declared in the manifest) hands its job to the constructor;
// callers send it requests with enqueue(context, TheService.class, args).
package nz.co.jsalibrary.android.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;

public abstract class JSABackgroundJobIntentService extends Service implements JSAStoppableProcess {

    /**
     * Every request runs, in the order they came (the default).
     */
    public static final int MODE_RUN_ALL = 0;

    /**
     * A request takes the place of those still waiting (the running ones finish), so after a
     * burst only the latest runs: for jobs that each do the whole work again.
     */
    public static final int MODE_LATEST_WAITING = 1;

    private static final String EXTRA_JOB_ARGS = "nz.co.jsalibrary.android.background.extra_job_args";

    private final JSABackgroundJob<?> mJob;
    private final Class<? extends JSABackgroundJob<?>> mJobClass;
    private final int mThreads;
    private final long mSlowJobMs;
    private int mMode = MODE_RUN_ALL;

    private final Deque<Request> mQueue = new ArrayDeque<Request>();
    private ExecutorService mWorkers;
    private Handler mMainHandler;
    private volatile boolean mStopped;
    private int mRunning;
    private int mLastStartId;

    public JSABackgroundJobIntentService(final JSABackgroundJob<?> job) {
        this(job, 1);
    }

    /**
     * @param threads How many requests run at a time.
     */
    public JSABackgroundJobIntentService(final JSABackgroundJob<?> job, final int threads) {
        this(job, threads, 0L);
    }

    /**
     * @param slowJobMs A job that runs longer than this is logged as a warning (0 for never).
     */
    public JSABackgroundJobIntentService(final JSABackgroundJob<?> job, final int threads, final long slowJobMs) {
        mJob = job;
        mJobClass = null;
        mThreads = threads;
        mSlowJobMs = slowJobMs;
    }

    /**
     * A new job of the class (made with its (Context) constructor, given the application
     * context, else its no-argument constructor) runs each request.
     */
    public JSABackgroundJobIntentService(final Class<? extends JSABackgroundJob<?>> jobClass) {
        this(jobClass, 1, 0L);
    }

    public JSABackgroundJobIntentService(final Class<? extends JSABackgroundJob<?>> jobClass, final int threads, final long slowJobMs) {
        mJob = null;
        mJobClass = jobClass;
        mThreads = threads;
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
     * @param mode {@link #MODE_RUN_ALL} or {@link #MODE_LATEST_WAITING}.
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
        final String name = getClass().getSimpleName();
        mWorkers = Executors.newFixedThreadPool(Math.max(1, mThreads), new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(runnable, name);
            }
        });
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final Bundle args = intent != null ? intent.getBundleExtra(EXTRA_JOB_ARGS) : null;
        synchronized (mQueue) {
            if (mMode == MODE_LATEST_WAITING) {
                mQueue.clear();
            }
            mQueue.addLast(new Request(args != null ? args : new Bundle()));
            mLastStartId = startId;
        }
        mWorkers.execute(new Runnable() {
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
                stopWhenIdle();
                return;
            }
            mRunning++;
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
            mRunning--;
            stopWhenIdle();
        }
    }

    /**
     * Stops the service once nothing runs or waits (the latest start id, so a request that came
     * since keeps it going).
     */
    private void stopWhenIdle() {
        synchronized (mQueue) {
            if (mRunning == 0 && mQueue.isEmpty()) {
                stopSelf(mLastStartId);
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
        mWorkers.shutdown();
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

        Request(final Bundle args) {
            mArgs = args;
        }
    }
}
