package uk.co.braratra.android.library.datahub;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.eo.SDITrackFormat;

/**
 * Emits a single Boolean saying whether the track has any stored formats. Errors reach the
 * subscriber through onError while it is still subscribed.
 */
class SDIDatabaseHub$5 implements Observable.OnSubscribe<Boolean> {
    final SDIDatabaseHub hub;
    final long trackId;

    SDIDatabaseHub$5(SDIDatabaseHub hub, long trackId) {
        this.hub = hub;
        this.trackId = trackId;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        try {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            boolean hasFormats = SDITrackFormat.hasFormats(this.hub.mDbHelper.getReadableDatabase(), this.trackId);
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(Boolean.valueOf(hasFormats));
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
    }
}
