package uk.co.braratra.playback.future;

import rx.SingleSubscriber;
import rx.functions.Action1;

/**
 * Forwards each outcome to its action; both actions must be set before the Single emits.
 */
class SDSingleFuture$2 extends SingleSubscriber {
    Action1 onSuccessAction;
    Action1 onErrorAction;

    @Override
    public void onSuccess(Object value) {
        this.onSuccessAction.call(value);
    }

    @Override
    public void onError(Throwable error) {
        this.onErrorAction.call(error);
    }
}
