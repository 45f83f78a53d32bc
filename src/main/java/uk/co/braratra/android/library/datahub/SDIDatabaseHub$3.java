package uk.co.braratra.android.library.datahub;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.eo.SDIPlaylist;

/**
 * Creates a playlist for ownerId under a name that must be unique, then emits the playlist
 * reloaded by that name.
 */
class SDIDatabaseHub$3 implements Observable.OnSubscribe<SDIPlaylist> {
    final SDIDatabaseHub hub;
    final Long ownerId;
    final String playlistName;

    SDIDatabaseHub$3(SDIDatabaseHub hub, String playlistName, Long ownerId) {
        this.hub = hub;
        this.playlistName = playlistName;
        this.ownerId = ownerId;
    }

    @Override
    public void call(Subscriber<? super SDIPlaylist> subscriber) {
        // An existing playlist with this name ends the stream with PlaylistExistsWithNameException
        // before anything is written.
        if (SDIPlaylist.getByName(this.playlistName) != null) {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            subscriber.onError(new SDIDatabaseHub$PlaylistExistsWithNameException());
            return;
        }
        // ownerId is unboxed here, so it must not be null.
        boolean inserted = SDIPlaylist.insertPlaylist(this.hub.mDbHelper.getWritableDatabase(), this.ownerId.longValue(), this.playlistName);
        if (!subscriber.isUnsubscribed()) {
            if (!inserted) {
                subscriber.onError(new SDIDatabaseHub$PlaylistDatabaseException());
            }
            SDIPlaylist playlist = SDIPlaylist.getByName(this.playlistName);
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(playlist);
                subscriber.onCompleted();
            }
        }
    }
}
