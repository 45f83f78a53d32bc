// Stand-in for the helper library's nz.co.jsalibrary.android.background.JSAJob (the library is not
// served): a job made with a context that does its work on arguments of its own type. As a
// JSABackgroundJob (run by an intent service or the job helper) its Bundle is handed on as those
// arguments, and a failure is logged and gives null.
package nz.co.jsalibrary.android.background;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;

public abstract class JSAJob<A, R> implements JSABackgroundJob<R> {

    private final Context mContext;

    public JSAJob(final Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The job's work.
     *
     * @param process Tells the job when to stop (may be null).
     */
    public abstract R executeJob(A arguments, JSAStoppableProcess process) throws Exception;

    @SuppressWarnings("unchecked")
    @Override
    public R runJob(final Context context, final Bundle args, final Handler handler, final JSAStoppableProcess stopToken) throws Exception {
        return executeJob((A) args, stopToken);
    }

    @Override
    public R onJobError(final Context context, final Bundle args, final Exception exception, final Handler handler, final JSAStoppableProcess stopToken) {
        JSALogUtil.logError("error in " + getClass().getSimpleName(), exception, getClass());
        return null;
    }
}
