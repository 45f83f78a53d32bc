package uk.co.braratra.playback.future;

import rx.SingleSubscriber;

class SDSingleFuture$3 extends SingleSubscriber {
    SingleSubscriber subscriber;
    SDSingleFuture singleFuture;

    @Override
    public void onSuccess(Object value) {
        try {
            this.subscriber.onSuccess(value);
        } finally {
            this.singleFuture.future.setResult(value);
        }

    }

    @Override
    public void onError(Throwable error) {
        try {
            this.subscriber.onError(error);
        } finally {
            // The error is converted through exceptionConstructor before it is stored.
            this.singleFuture.future.setException(this.singleFuture.exceptionConstructor.create(error));
        }

    }
}
