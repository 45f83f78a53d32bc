package uk.co.braratra.playback.future;

import rx.functions.Action0;

class SDSingleFuture$4 implements Action0 {
    SDSingleFuture singleFuture;

    @Override
    public void call() {
        // Cancelling the inner future also makes this SDSingleFuture report itself as cancelled.
        this.singleFuture.future.cancel();
    }
}
