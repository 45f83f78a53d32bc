// Stand-in for the helper library's
// nz.co.jsalibrary.android.background.JSABackgroundJobMultiAsyncTask (the library is not served):
// an AsyncTask that runs several background jobs, each with its arguments, one after another, and
// hands their results (in the jobs' order) to onPostExecute.
package nz.co.jsalibrary.android.background;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;

public abstract class JSABackgroundJobMultiAsyncTask extends AsyncTask<Void, Void, List<Object>> implements JSAStoppableProcess {

    private final String mTag;
    private final Context mContext;
    private final List<? extends JSATuple<? extends JSABackgroundJob<?>, Bundle>> mJobs;
    private final Handler mHandler;

    /**
     * @param tag Names the worker thread while the jobs run (null for none).
     * @param jobs Each job (first) with its arguments (second).
     */
    public JSABackgroundJobMultiAsyncTask(final String tag, final Context context, final List<? extends JSATuple<? extends JSABackgroundJob<?>, Bundle>> jobs) {
        this(tag, jobs, context, new Handler(Looper.getMainLooper()));
    }

    /**
     * @param jobs Each job (first) with its arguments (second).
     * @param handler The handler the jobs may post to.
     */
    public JSABackgroundJobMultiAsyncTask(final List<? extends JSATuple<? extends JSABackgroundJob<?>, Bundle>> jobs, final Context context, final Handler handler) {
        this(null, jobs, context, handler);
    }

    private JSABackgroundJobMultiAsyncTask(final String tag, final List<? extends JSATuple<? extends JSABackgroundJob<?>, Bundle>> jobs, final Context context, final Handler handler) {
        mTag = tag;
        mContext = context.getApplicationContext();
        mJobs = jobs;
        mHandler = handler;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Runs the jobs in order (a failure becomes that job's error hook's result); stops before the
     * next job once the task is cancelled, leaving null for the jobs not run.
     *
     * @return The jobs' results, one a job, in order.
     */
    @Override
    protected List<Object> doInBackground(final Void... params) {
        final Thread thread = Thread.currentThread();
        final String threadName = thread.getName();
        if (mTag != null) {
            thread.setName(threadName + " [" + mTag + "]");
        }
        try {
            final List<Object> results = new ArrayList<Object>(mJobs.size());
            for (final JSATuple<? extends JSABackgroundJob<?>, Bundle> job : mJobs) {
                results.add(isCancelled() ? null : JSABackgroundJob.Helper.executeJob(job.getFirst(), mContext, job.getSecond(), mHandler, this));
            }
            return results;
        } finally {
            thread.setName(threadName);
        }
    }

    @Override
    public boolean isStopped() {
        return isCancelled();
    }
}
