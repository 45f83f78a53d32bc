package uk.co.braratra.android.library.datahub;

import android.database.Cursor;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.service.auto.SDIVoiceSearchState;
import uk.co.braratra.android.library.shop.SDIShopHelper;

/**
 * Decides the voice search state by checking login first, then local content, in that order.
 * SEARCHABLE is emitted only when both checks pass.
 */
class SDIDatabaseHub$8 implements Observable.OnSubscribe<SDIVoiceSearchState> {
    final SDIDatabaseHub hub;

    SDIDatabaseHub$8(SDIDatabaseHub hub) {
        this.hub = hub;
    }

    @Override
    public void call(Subscriber<? super SDIVoiceSearchState> subscriber) {
        if (!subscriber.isUnsubscribed()) {
            if (!SDIShopHelper.isUserLoggedIn(this.hub.mModel)) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(SDIVoiceSearchState.USER_NOT_LOGGED_IN);
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                    return;
                }
                return;
            }
            // Only the row count matters, so at most 20 rows are requested. The cursor is closed
            // before anything is emitted.
            Cursor cursor = SDITrack.queryTracks(this.hub.mDbHelper.getReadableDatabase(), 20, this.hub.mModel.getPreferencesModel().getLibraryFilter(), true);
            boolean hasLocalContent = cursor != null && cursor.getCount() != 0;
            if (cursor != null) {
                cursor.close();
            }
            if (!hasLocalContent) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(SDIVoiceSearchState.NO_LOCAL_CONTENT_AVAILABLE);
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                    return;
                }
                return;
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(SDIVoiceSearchState.SEARCHABLE);
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }
    }
}
