// Stand-in for the helper library's nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob (the
// library is not served): a background job whose fields Dagger injects from the application's
// object graph when it is made, with its run and error hooks.
package nz.co.jsadaggerhelper.android.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;

public abstract class JDHDaggerBackgroundJob<T> implements JSABackgroundJob<T> {

    private final Context mContext;

    /**
     * Injects the job from the object graph of the context's application.
     */
    public JDHDaggerBackgroundJob(final Context context) {
        mContext = context.getApplicationContext();
        JDHInjectUtil.inject(mContext, this);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The job's work.
     */
    public abstract T runJob(Bundle args, JSAStoppableProcess stopToken) throws Exception;

    /**
     * @return The result for a failure of {@link #runJob(Bundle, JSAStoppableProcess)}.
     */
    public abstract T onJobError(Bundle args, Exception exception, JSAStoppableProcess stopToken);

    @Override
    public final T runJob(final Context context, final Bundle args, final Handler handler, final JSAStoppableProcess stopToken) throws Exception {
        return runJob(args, stopToken);
    }

    @Override
    public final T onJobError(final Context context, final Bundle args, final Exception exception, final Handler handler, final JSAStoppableProcess stopToken) {
        return onJobError(args, exception, stopToken);
    }
}
