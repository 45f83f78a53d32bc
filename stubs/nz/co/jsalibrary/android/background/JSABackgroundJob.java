// Stand-in for the helper library's nz.co.jsalibrary.android.background.JSABackgroundJob (the
// library is not served): a job that runs in the background and turns its own failure into a
// result; the simple bases the app's jobs extend, and the helper that runs a job.
package nz.co.jsalibrary.android.background;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.CountDownLatch;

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

    /**
     * The base of the app's jobs: a subclass does its work in
     * {@link #runJob(Context, Bundle, Handler)} (or, to see the stop token,
     * {@link #runJob(Context, Bundle, Handler, JSAStoppableProcess)}) and makes the result of a
     * failure in {@link #onJobError(Context, Bundle, Exception, Handler)}.
     */
    abstract class SimpleBackgroundJob<T> implements JSABackgroundJob<T> {

        /**
         * The job's work; a subclass overrides this or the form with the stop token.
         */
        public T runJob(final Context context, final Bundle args, final Handler handler) throws Exception {
            return runJob(context, args, handler, null);
        }

        @Override
        public T runJob(final Context context, final Bundle args, final Handler handler, final JSAStoppableProcess stopToken) throws Exception {
            return runJob(context, args, handler);
        }

        /**
         * @return The result for a failure of the job's work.
         */
        public abstract T onJobError(Context context, Bundle args, Exception exception, Handler handler);

        @Override
        public final T onJobError(final Context context, final Bundle args, final Exception exception, final Handler handler, final JSAStoppableProcess stopToken) {
            return onJobError(context, args, exception, handler);
        }
    }

    /**
     * A job whose work ends later than {@link #runJob(Context, Bundle, Handler)} returns: it calls
     * {@code getCallback().onComplete()} when it is done (also from its error hook), and running it
     * waits until then. Run it off the thread its completion arrives on.
     */
    abstract class SimpleAsynchronousBackgroundJob<T> extends SimpleBackgroundJob<T> {

        /**
         * Told when the job's work has ended.
         */
        public interface Callback {

            void onComplete();
        }

        private volatile Callback mCallback;

        public Callback getCallback() {
            return mCallback;
        }

        @Override
        public T runJob(final Context context, final Bundle args, final Handler handler, final JSAStoppableProcess stopToken) throws Exception {
            final CountDownLatch done = new CountDownLatch(1);
            mCallback = new Callback() {
                @Override
                public void onComplete() {
                    done.countDown();
                }
            };
            T result;
            try {
                result = runJob(context, args, handler);
            } catch (final Exception e) {
                result = onJobError(context, args, e, handler);
            }
            done.await();
            return result;
        }
    }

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
