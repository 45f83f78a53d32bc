// Stand-in for the helper library's nz.co.jsalibrary.android.jobqueue2.JSATicketQueueJob (the
// library is not served): a job for the priority job queue (com.birbit jobqueue 2) that reports how
// its work goes through its JSATicketMaster ticket: started, then complete with runJob's result;
// an error when runJob throws (it is not run again); cancelled when the queue cancels it.
package nz.co.jsalibrary.android.jobqueue2;

import com.birbit.android.jobqueue.CancelReason;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import nz.co.jsalibrary.android.ticket.JSATicketMaster;

public abstract class JSATicketQueueJob<T> extends Job {

    private static final long serialVersionUID = 1L;

    private final JSATicketMaster.RegistrationPack<T> mRegistrationPack;

    protected JSATicketQueueJob(final Params params, final JSATicketMaster.RegistrationPack<T> registrationPack) {
        super(params);
        mRegistrationPack = registrationPack;
    }

    /**
     * The job's work, run on the queue's thread.
     */
    public abstract T runJob() throws Throwable;

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        mRegistrationPack.notifyStarted();
        mRegistrationPack.notifyComplete(runJob());
    }

    @Override
    protected void onCancel(final int cancelReason, final Throwable throwable) {
        if (throwable != null && (cancelReason == CancelReason.REACHED_RETRY_LIMIT || cancelReason == CancelReason.CANCELLED_VIA_SHOULD_RE_RUN)) {
            mRegistrationPack.notifyError(throwable);
        } else {
            mRegistrationPack.notifyCancelled();
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(final Throwable throwable, final int runCount, final int maxRunCount) {
        return RetryConstraint.CANCEL;
    }
}
