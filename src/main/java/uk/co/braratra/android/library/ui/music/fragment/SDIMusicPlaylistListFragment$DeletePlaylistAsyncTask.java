package uk.co.braratra.android.library.ui.music.fragment;

import android.os.AsyncTask;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

/**
 * Deletes one playlist off the UI thread, then has the playlist loader act on the fragment.
 */
class SDIMusicPlaylistListFragment$DeletePlaylistAsyncTask extends AsyncTask<Void, Void, Boolean> {
	private final long playlistId;
	private final SDIDatabasePlaylistJobLauncher jobLauncher;
	final SDIMusicPlaylistListFragment fragment;

	private SDIMusicPlaylistListFragment$DeletePlaylistAsyncTask(SDIMusicPlaylistListFragment fragment, long playlistId, SDIDatabasePlaylistJobLauncher jobLauncher) {
		this.fragment = fragment;
		this.playlistId = playlistId;
		this.jobLauncher = jobLauncher;
	}

	protected Boolean doInBackground(Void... params) {
		// Names the worker thread so it can be told apart from other background threads.
		Thread.currentThread().setName("SDIMusicPlaylistListFragment DeletePlaylistAsyncTask");
		return Boolean.valueOf(this.jobLauncher.deletePlaylist(this.playlistId));
	}

	protected void onPostExecute(Boolean deleted) {
		super.onPostExecute(deleted);
		if (deleted.booleanValue()) {
			SDIUiTrackUtil.showPositiveSnackbar(this.fragment.getActivity(), this.fragment.getSnackbarView(), this.fragment.getString(R.string.playlist_deleted));
		}

		// This runs whether or not the delete succeeded. Only the snackbar depends on the result.
		SDIMusicPlaylistListFragment.getPlaylistLoader(this.fragment).B();
	}
}
