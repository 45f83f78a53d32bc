// Stand-in for the helper library's nz.co.jsarx.android.observable.JRXBackgroundJobObservable (the
// library is not served): an RxJava Observable that runs a background job when subscribed to (on
// the subscribing thread; callers pick it with subscribeOn) and emits its one result.
package nz.co.jsarx.android.observable;

import android.content.Context;
import android.os.Bundle;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import rx.Observable;
import rx.Subscriber;

public final class JRXBackgroundJobObservable {

    private JRXBackgroundJobObservable() {
    }

    /**
     * Gives the job's arguments as each subscription runs it.
     */
    public interface OnExecute {

        Bundle onExecute();
    }

    /**
     * Gives the same arguments every time.
     */
    public static class BundleOnExecute implements OnExecute {

        private final Bundle mBundle;

        public BundleOnExecute(final Bundle bundle) {
            mBundle = bundle;
        }

        @Override
        public Bundle onExecute() {
            return mBundle;
        }
    }

    /**
     * @return An observable that, for each subscriber, runs the job (a failure becomes its error
     * hook's result; the job is told to stop once the subscriber unsubscribes) and emits the
     * result, then completes. An exception from the error hook is emitted as an error.
     */
    public static <T> Observable<T> create(final Context context, final JSABackgroundJob<T> job, final OnExecute onExecute) {
        final Context applicationContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                final T result;
                try {
                    result = JSABackgroundJob.Helper.executeJob(job, applicationContext, onExecute.onExecute(), null, new JSAStoppableProcess() {
                        @Override
                        public boolean isStopped() {
                            return subscriber.isUnsubscribed();
                        }
                    });
                } catch (final RuntimeException e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                    return;
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        });
    }
}
