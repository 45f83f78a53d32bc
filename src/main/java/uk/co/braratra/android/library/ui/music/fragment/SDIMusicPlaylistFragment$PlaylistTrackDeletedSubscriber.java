package uk.co.braratra.android.library.ui.music.fragment;

import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;

import rx.Subscriber;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

/**
 * Handles removal of a single track. The message is always singular and the action mode is left as
 * it is.
 */
class PlaylistTrackDeletedSubscriber extends Subscriber<SDIPlaylist> {

    final SDIMusicPlaylistFragment fragment;

    PlaylistTrackDeletedSubscriber(SDIMusicPlaylistFragment sdiMusicPlaylistFragment) {
        this.fragment = sdiMusicPlaylistFragment;
    }

    @Override
    public void onError(final Throwable e) {
        if (e instanceof SDIDatabaseHub.PlaylistDatabaseException) {
            SDIUiTrackUtil.showSnackbar(fragment.getActivity(), fragment.mContentLayout, fragment.getString(R.string.unexpected_problem));
        }
    }

    @Override
    public void onCompleted() {
        // NOOP
    }

    @Override
    public void onNext(final SDIPlaylist playlist) {
        onPlaylistTrackDeleted(playlist);
    }

    /**
     * Method called upon receipt of a playlist from the database that has had a track removed
     * @param playlist playlist with the updated changes
     */
    public void onPlaylistTrackDeleted(final SDIPlaylist playlist) {
        // Always the singular message, since this path removes one track.
        SDIUiTrackUtil.showPositiveSnackbar(fragment.getActivity(), fragment.mContentLayout, fragment.getString(R.string.track_removed_from_playlist));
        JSABroadcastSender.sendBroadcast(fragment.getActivity(), "playlist_track_deleted_by_user_in_database");
        SDIMusicPlaylistFragment.reloadPlaylist(fragment);
    }

}
