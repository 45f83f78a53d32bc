package uk.co.braratra.playback.future;

import rx.SingleSubscriber;
import rx.exceptions.OnErrorNotImplementedException;

class SDSingleFuture$1 extends SingleSubscriber {
    @Override
    public void onSuccess(Object value) {
    }

    @Override
    public void onError(Throwable error) {
        // An unhandled error is rethrown wrapped rather than dropped; success values are ignored.
        throw new OnErrorNotImplementedException(error);
    }
}
