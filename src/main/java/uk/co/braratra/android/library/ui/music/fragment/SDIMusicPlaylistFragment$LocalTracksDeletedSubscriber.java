package uk.co.braratra.android.library.ui.music.fragment;

import android.util.SparseBooleanArray;

import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;

import rx.Subscriber;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

class LocalTracksDeletedSubscriber extends Subscriber<Boolean> {

    final SDIMusicPlaylistFragment fragment;
    final SparseBooleanArray selectedPositions;

    LocalTracksDeletedSubscriber(SDIMusicPlaylistFragment sdiMusicPlaylistFragment, SparseBooleanArray selectedPositions) {
        fragment = sdiMusicPlaylistFragment;
        this.selectedPositions = selectedPositions;
    }

    @Override
    public void onError(Throwable e) {
        // Only a PlaylistDatabaseException shows a message. After any error onCompleted is not
        // called, so the action mode is not finished.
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
    public void onNext(Boolean aBoolean) {
        onLocalTracksDeleted(aBoolean);
    }

    /**
     * The success value is not read. Every emission shows the same positive message, sends the
     * broadcast and reloads.
     */
    public void onLocalTracksDeleted(final Boolean success) {
        SDIUiTrackUtil.showPositiveSnackbar(fragment.getActivity(), fragment.mContentLayout, selectedPositions.size() == 1 ? fragment.getString(R.string.track_removed_from_device) : fragment.getString(R.string.tracks_removed_from_device));
        // This broadcast name differs from the one sent when tracks leave a playlist.
        JSABroadcastSender.sendBroadcast(fragment.getActivity(), "local_tracks_deleted");
        SDIMusicPlaylistFragment.reloadPlaylist(fragment);
    }
}
