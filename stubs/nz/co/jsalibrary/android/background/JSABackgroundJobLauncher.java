// Stand-in for the helper library's nz.co.jsalibrary.android.background.JSABackgroundJobLauncher
// (the library is not served): the base of the app's job launchers, which run jobs for their
// callers. Members come in as the compiled code calls them.
package nz.co.jsalibrary.android.background;

import android.content.Context;
import android.os.Bundle;

public class JSABackgroundJobLauncher {

    private final Context mContext;

    public JSABackgroundJobLauncher(final Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Runs the job in the calling thread (callers launch from their own background threads) and
     * gives its result, or what its error hook makes of a failure.
     */
    protected <T> T executeJob(final JSABackgroundJob<T> job, final Bundle args) {
        return JSABackgroundJob.Helper.executeJob(job, mContext, args, null, null);
    }
}
