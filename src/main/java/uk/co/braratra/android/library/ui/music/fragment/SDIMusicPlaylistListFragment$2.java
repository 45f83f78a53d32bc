package uk.co.braratra.android.library.ui.music.fragment;

import java.util.Iterator;
import java.util.List;

import rx.Subscriber;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

/**
 * Receives a playlist's tracks and queues the playable ones.
 */
class SDIMusicPlaylistListFragment$2 extends Subscriber<List<SDIPlayableDataPlaylistTrack>> {
	final SDIMusicPlaylistListFragment fragment;

	SDIMusicPlaylistListFragment$2(SDIMusicPlaylistListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCompleted() {}

	@Override
	public void onError(Throwable e) {
		// Only playlist database errors are shown to the user. Any other error is dropped without
		// a message.
		if (e instanceof SDIDatabaseHub.PlaylistDatabaseException) {
			SDIUiTrackUtil.showSnackbar(this.fragment.getActivity(), this.fragment.getSnackbarView(), this.fragment.getString(R.string.unexpected_problem));
		}
	}

	@Override
	public void onNext(List<SDIPlayableDataPlaylistTrack> tracks) {
		this.queueTracks(tracks);
	}

	public void queueTracks(List<SDIPlayableDataPlaylistTrack> tracks) {
		// When the fragment is not added, nothing is queued and no snackbar is shown.
		if (this.fragment.isAdded()) {
			SDIUiTrackUtil.showPositiveSnackbar(this.fragment.getActivity(), this.fragment.getSnackbarView(), this.fragment.getString(R.string.queueing_songs));
			Iterator<SDIPlayableDataPlaylistTrack> iterator = tracks.iterator();

			while(iterator.hasNext()) {
				SDIPlayableDataPlaylistTrack track = iterator.next();
				// Unplayable tracks are skipped silently. An empty or all-unplayable list still
				// shows the queueing snackbar.
				if (!track.isUnplayable()) {
					SDIMusicPlaylistListFragment.queueTrack(this.fragment, track);
				}
			}
		}

	}
}
