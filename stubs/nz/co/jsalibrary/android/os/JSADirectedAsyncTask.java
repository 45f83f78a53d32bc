// Stand-in for the helper library's nz.co.jsalibrary.android.os.JSADirectedAsyncTask (the library
// is not served): an AsyncTask whose results are delivered on a given looper rather than the main
// one: doInBackground runs on a worker thread, onPreExecute on the caller's thread, and
// onPostExecute / onCancelled on the target looper.
package nz.co.jsalibrary.android.os;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class JSADirectedAsyncTask<P, G, R> {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mTargetHandler;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private final AtomicBoolean mStarted = new AtomicBoolean();

    public JSADirectedAsyncTask(final Looper targetLooper) {
        mTargetHandler = new Handler(targetLooper);
    }

    protected void onPreExecute() {
    }

    protected abstract R doInBackground(P... params);

    protected void onPostExecute(final R result) {
    }

    protected void onCancelled() {
    }

    /**
     * Starts the task (once only).
     *
     * @throws IllegalStateException When it was started before.
     */
    @SafeVarargs
    public final JSADirectedAsyncTask<P, G, R> execute(final P... params) {
        if (!mStarted.compareAndSet(false, true)) {
            throw new IllegalStateException("task already started");
        }
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final R result = mCancelled.get() ? null : doInBackground(params);
                mTargetHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCancelled()) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    /**
     * Marks the task cancelled: doInBackground should check {@link #isCancelled()}, and
     * onCancelled is called in place of onPostExecute.
     *
     * @param mayInterruptIfRunning Unused: the worker is never interrupted.
     * @return False when it was cancelled already.
     */
    public final boolean cancel(final boolean mayInterruptIfRunning) {
        return mCancelled.compareAndSet(false, true);
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }
}
