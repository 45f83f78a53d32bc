package uk.co.braratra.android.library.ui.music.fragment;

import android.util.SparseBooleanArray;

import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;

import rx.Subscriber;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

/**
 * Subscriber who listens for the selected tracks to be removed from the playlist in the database and updates the views in response
 */
class PlaylistRemovedSubscriber extends Subscriber<SDIPlaylist> {

    final SDIMusicPlaylistFragment fragment;
    /**
     * Read only for its size, to choose between the singular and plural message.
     */
    final SparseBooleanArray selectedPositions;

    PlaylistRemovedSubscriber(SDIMusicPlaylistFragment sdiMusicPlaylistFragment, SparseBooleanArray selectedPositions) {
        this.fragment = sdiMusicPlaylistFragment;
        this.selectedPositions = selectedPositions;
    }

    @Override
    public void onError(final Throwable e) {
        // Only a PlaylistDatabaseException shows a message, and other errors show nothing. Under
        // the Rx contract onCompleted does not follow onError, so the action mode stays open after
        // a failure.
        if (e instanceof SDIDatabaseHub.PlaylistDatabaseException) {
            SDIUiTrackUtil.showSnackbar(fragment.getActivity(), fragment.mContentLayout, fragment.getString(R.string.unexpected_problem));
        }
    }

    @Override
    public void onCompleted() {
        // Once finished, end the action mode
        SDIMusicPlaylistFragment.getActionModeHelper(fragment).finishActionMode();
    }

    @Override
    public void onNext(final SDIPlaylist playlist) {
        // Exactly one selected position gives the singular text. Zero or several give the plural.
        SDIUiTrackUtil.showPositiveSnackbar(fragment.getActivity(), fragment.mContentLayout, selectedPositions.size() == 1 ? fragment.getString(R.string.track_removed_from_playlist) : fragment.getString(R.string.tracks_removed_from_playlist));
        JSABroadcastSender.sendBroadcast(fragment.getActivity(), "playlist_track_deleted_by_user_in_database");
        // The broadcast goes out before the reload, so other listeners hear of the change without
        // waiting for it.
        SDIMusicPlaylistFragment.reloadPlaylist(fragment);
    }

}
