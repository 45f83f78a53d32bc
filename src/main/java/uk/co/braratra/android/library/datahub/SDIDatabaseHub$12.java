package uk.co.braratra.android.library.datahub;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.playlist.SDIDataPlaylist;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistCursor;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistTrackCursor;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Emits the playable tracks of every playlist that matches playlistKey, grouped by playlist in
 * cursor order.
 */
class SDIDatabaseHub$12 implements Observable.OnSubscribe<List<SDIPlayableItem>> {
    final SDIDatabaseHub hub;
    final String playlistKey;

    SDIDatabaseHub$12(SDIDatabaseHub hub, String playlistKey) {
        this.hub = hub;
        this.playlistKey = playlistKey;
    }

    @Override
    public void call(Subscriber<? super List<SDIPlayableItem>> subscriber) {
        try {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            SQLiteDatabase readableDatabase = this.hub.mDbHelper.getReadableDatabase();
            List arrayList = new ArrayList();
            SDIDataPlaylistCursor playlistCursor = SDIPlaylist.queryPlaylists(readableDatabase, this.playlistKey);
            // With no cursor, the empty list is emitted and the method returns.
            if (playlistCursor == null) {
                if (!subscriber.isUnsubscribed()) {
                    ((Subscriber) subscriber).onNext(arrayList);
                }
                return;
            }
            try {
                playlistCursor.moveToFirst();
                while (!playlistCursor.isAfterLast()) {
                    // Each playlist row is wrapped in an SDIDataPlaylist only to get its id for
                    // the track query.
                    SDIDataPlaylistTrackCursor trackCursor = SDIPlaylistTrack.queryPlaylistTracks(SDIApplication.getInstance().getApplicationContext(), this.hub.mDbHelper.getReadableDatabase(), new SDIDataPlaylist(playlistCursor).toPlaylist().getId(), this.hub.mModel.getPreferencesModel().getLibraryFilter(), this.hub.mModel.getYourMusicModel().getYourMusicFilter());
                    try {
                        trackCursor.moveToFirst();
                        while (!trackCursor.isAfterLast()) {
                            arrayList.add(trackCursor.getPlayableTrack());
                            trackCursor.moveToNext();
                        }
                    } finally {
                        // The track cursor is closed before moving to the next playlist, so at
                        // most one is open at a time.
                        trackCursor.close();
                    }
                    playlistCursor.moveToNext();
                }
            } finally {
                playlistCursor.close();
            }
            if (!subscriber.isUnsubscribed()) {
                ((Subscriber) subscriber).onNext(arrayList);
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
