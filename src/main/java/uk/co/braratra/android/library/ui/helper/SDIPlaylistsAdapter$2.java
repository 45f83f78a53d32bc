package uk.co.braratra.android.library.ui.helper;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;

/**
 * Reads the playlist's tracks from the portal on whichever thread subscribes.
 */
class SDIPlaylistsAdapter$2 implements Observable.OnSubscribe<List<? extends SDIPlayableDataPlaylistTrack>>
{
    final SDIPlaylist playlist;
    final SDIPlaylistsAdapter adapter;

    SDIPlaylistsAdapter$2(SDIPlaylistsAdapter adapter, SDIPlaylist playlist) {
        this.adapter = adapter;
        this.playlist = playlist;
    }

    @Override
    public void call(Subscriber<? super List<? extends SDIPlayableDataPlaylistTrack>> subscriber) {
        final List<SDIPlayableDataPlaylistTrack> tracks = adapter.mPlaylistPortal.getPlaylistTracks(playlist.getId());

        // If the subscriber left during the fetch, the result is dropped and neither onNext nor
        // onCompleted is sent.
        if (subscriber.isUnsubscribed()) {
            return;
        }

        subscriber.onNext(tracks);
        subscriber.onCompleted();
    }
}
