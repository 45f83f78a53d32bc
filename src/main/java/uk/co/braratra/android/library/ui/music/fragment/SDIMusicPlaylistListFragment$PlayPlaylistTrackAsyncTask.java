package uk.co.braratra.android.library.ui.music.fragment;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;

/**
 * Reads the selected playlist's track ids off the UI thread and hands them to the player service.
 */
class SDIMusicPlaylistListFragment$PlayPlaylistTrackAsyncTask extends AsyncTask<Void, Void, Void> {
	private final Context appContext;
	final SDIMusicPlaylistListFragment fragment;

	private SDIMusicPlaylistListFragment$PlayPlaylistTrackAsyncTask(SDIMusicPlaylistListFragment fragment, Context context) {
		this.fragment = fragment;
		// Keeps the application context rather than the activity, so the task does not hold on to
		// the activity while it runs.
		this.appContext = context.getApplicationContext();
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Void doInBackground(Void... params) {
		Thread.currentThread().setName("SDIMusicPlaylistListFragment PlayPlaylistTrackAsyncTask");
		// The selected playlist is read on the worker thread, so it must still be set when the
		// task runs.
		List trackIds = SDIPlaylistTrack.getTrackIds(this.fragment.mDbHelper.getReadableDatabase(), SDIMusicPlaylistListFragment.getSelectedPlaylist(this.fragment).getId());
		SDIPlayerServiceUtil.QueueParams queueParams = new SDIPlayerServiceUtil.QueueParams(0, true, true);
		// An empty playlist starts no playback.
		if (trackIds.size() == 0) {
			return null;
		} else {
			this.fragment.mPlayerServiceLauncher.playTracks(JSAArrayUtil.toArray(trackIds), queueParams);
			return null;
		}
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
}
