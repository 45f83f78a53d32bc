package uk.co.braratra.android.library.datahub;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.eo.SDIPlaylist;

/**
 * Emits every stored playlist as one list. Nothing is emitted once the subscriber is gone.
 */
class SDIDatabaseHub$6 implements Observable.OnSubscribe<List<SDIPlaylist>> {
    final SDIDatabaseHub hub;

    SDIDatabaseHub$6(SDIDatabaseHub hub) {
        this.hub = hub;
    }

    @Override
    public void call(Subscriber<? super List<SDIPlaylist>> subscriber) {
        try {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            ArrayList playlists = SDIPlaylist.getAll(this.hub.mDbHelper.getReadableDatabase());
            if (!subscriber.isUnsubscribed()) {
                ((Subscriber) subscriber).onNext(playlists);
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
