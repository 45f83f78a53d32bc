package uk.co.braratra.android.library.datahub;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.model.SDIYourMusicModel;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistTrackCursor;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;

/**
 * Emits all playable tracks of one playlist under the given filter models. The cursor is read in
 * full before the subscription is checked.
 */
class SDIDatabaseHub$2 implements Observable.OnSubscribe<List<SDIPlayableDataPlaylistTrack>> {
    final SDIDatabaseHub hub;
    final Long playlistId;
    final SDIPreferencesModel preferencesModel;
    final SDIYourMusicModel yourMusicModel;

    SDIDatabaseHub$2(SDIDatabaseHub hub, Long playlistId, SDIPreferencesModel preferencesModel, SDIYourMusicModel yourMusicModel) {
        this.hub = hub;
        this.playlistId = playlistId;
        this.preferencesModel = preferencesModel;
        this.yourMusicModel = yourMusicModel;
    }

    @Override
    public void call(Subscriber<? super List<SDIPlayableDataPlaylistTrack>> subscriber) {
        List arrayList = new ArrayList();
        // playlistId is unboxed here, so a null id throws NullPointerException. Query exceptions
        // are not caught and leave call.
        SDIDataPlaylistTrackCursor cursor = SDIPlaylistTrack.queryPlaylistTracks(SDIApplication.getInstance().getApplicationContext(), this.hub.mDbHelper.getReadableDatabase(), this.playlistId.longValue(), this.preferencesModel.getLibraryFilter(), this.yourMusicModel.getYourMusicFilter());
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                arrayList.add(cursor.getPlayableTrack());
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        // The cursor is already closed at this point, so an unsubscribe here only drops the
        // result.
        if (subscriber.isUnsubscribed()) {
            return;
        }
        ((Subscriber) subscriber).onNext(arrayList);
        subscriber.onCompleted();
    }
}
