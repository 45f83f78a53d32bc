// Stand-in for the helper library's nz.co.jsalibrary.android.background.JSABackgroundJob (the
// library is not served): a job that runs in the background and turns its own failure into a
// result. Members come in as the compiled code calls them.
package nz.co.jsalibrary.android.background;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import nz.co.jsalibrary.android.service.JSAStoppableProcess;

public interface JSABackgroundJob<T> {

    /**
     * Does the job's work in the calling thread.
     *
     * @param handler A handler the job may post to, or null.
     * @param stopToken The token that tells the job to stop, or null.
     */
    T runJob(Context context, Bundle args, Handler handler, JSAStoppableProcess stopToken) throws Exception;

    /**
     * Turns an exception thrown by {@link #runJob(Context, Bundle, Handler, JSAStoppableProcess)}
     * into the job's result.
     */
    T onJobError(Context context, Bundle args, Exception exception, Handler handler, JSAStoppableProcess stopToken);

    final class Helper {

        private Helper() {
        }

        /**
         * Runs the job in the calling thread; when it throws, the job's error hook gives the
         * result.
         */
        public static <T> T executeJob(final JSABackgroundJob<T> job, final Context context, final Bundle args, final Handler handler, final JSAStoppableProcess stopToken) {
            try {
                return job.runJob(context, args, handler, stopToken);
            } catch (final Exception e) {
                return job.onJobError(context, args, e, handler, stopToken);
            }
        }
    }
}
