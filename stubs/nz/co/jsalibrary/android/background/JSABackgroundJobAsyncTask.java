// Stand-in for the helper library's nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask
// (the library is not served): an AsyncTask that runs one background job with its arguments and
// hands its result to onPostExecute.
package nz.co.jsalibrary.android.background;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import nz.co.jsalibrary.android.service.JSAStoppableProcess;

public abstract class JSABackgroundJobAsyncTask<T> extends AsyncTask<Void, Void, T> implements JSAStoppableProcess {

    private final JSABackgroundJob<T> mJob;
    private final Context mContext;
    private final Bundle mArgs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @param context The context the job runs with (kept as its application context).
     */
    public JSABackgroundJobAsyncTask(final JSABackgroundJob<T> job, final Context context, final Bundle args) {
        mJob = job;
        mContext = context.getApplicationContext();
        mArgs = args;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Runs the job (a failure becomes its error hook's result); the job may post to the main
     * thread through the handler it is given and stops when the task is cancelled.
     */
    @Override
    protected T doInBackground(final Void... params) {
        return JSABackgroundJob.Helper.executeJob(mJob, mContext, mArgs, mHandler, this);
    }

    @Override
    public boolean isStopped() {
        return isCancelled();
    }
}
