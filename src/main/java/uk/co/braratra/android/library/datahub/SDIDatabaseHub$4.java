package uk.co.braratra.android.library.datahub;

import java.util.Calendar;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;

/**
 * Removes a track from a playlist, updates the playlist's modified date and track count, and emits
 * the playlist reloaded by id.
 */
class SDIDatabaseHub$4 implements Observable.OnSubscribe<SDIPlaylist> {
    final SDIDatabaseHub hub;
    final Long playlistId;
    final Long trackId;

    SDIDatabaseHub$4(SDIDatabaseHub hub, Long trackId, Long playlistId) {
        this.hub = hub;
        this.trackId = trackId;
        this.playlistId = playlistId;
    }

    @Override
    public void call(Subscriber<? super SDIPlaylist> subscriber) {
        // The && chain short-circuits. The date and the count are only updated when the previous
        // step returned true, and updated becomes false at the first failing step.
        boolean updated = SDIPlaylistTrack.removeTrack(this.hub.mDbHelper.getWritableDatabase(), this.trackId) && SDIPlaylist.setModifiedDate(this.hub.mDbHelper.getWritableDatabase(), this.playlistId.longValue(), Calendar.getInstance()) && SDIPlaylist.updateTrackCount(this.hub.mDbHelper.getWritableDatabase(), this.playlistId.longValue());
        if (!subscriber.isUnsubscribed()) {
            if (!updated) {
                subscriber.onError(new SDIDatabaseHub$PlaylistDatabaseException());
            }
            SDIPlaylist playlist = SDIPlaylist.getById(this.playlistId.longValue());
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(playlist);
                subscriber.onCompleted();
            }
        }
    }
}
