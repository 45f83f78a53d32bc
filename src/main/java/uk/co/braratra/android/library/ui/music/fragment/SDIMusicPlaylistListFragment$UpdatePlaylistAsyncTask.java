package uk.co.braratra.android.library.ui.music.fragment;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import java.util.Calendar;

import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIPlaylistHelper;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher;

/**
 * An {@link AsyncTask} that saves a renamed playlist to the database on a non-UI thread.
 * After completion, the listener (if any) is notified.
 */

class SDIMusicPlaylistListFragment$UpdatePlaylistAsyncTask extends AsyncTask<Void, Void, Void> {
	private final AppCompatActivity activity;
	private final SDIPlaylist playlist;
	private final SDIPlaylistHelper.PlaylistDialogListener listener;
	private final SDIDbHelper dbHelper;
	private final SDIDatabasePlaylistJobLauncher jobLauncher;

	public SDIMusicPlaylistListFragment$UpdatePlaylistAsyncTask(AppCompatActivity activity, SDIDbHelper dbHelper, SDIDatabasePlaylistJobLauncher jobLauncher, SDIPlaylist playlist, SDIPlaylistHelper.PlaylistDialogListener listener) {
		this.activity = activity;
		this.playlist = playlist;
		this.listener = listener;
		this.dbHelper = dbHelper;
		this.jobLauncher = jobLauncher;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Saves the playlist, stamps its update time and broadcasts, all on the worker thread.
	 * Receivers can hear the broadcast before onPostExecute runs.
	 */
	protected Void doInBackground(Void... params) {
		Thread.currentThread().setName("SDIMusicPlaylistListFragment UpdatePlaylistAsyncTask");
		this.playlist.update(this.dbHelper.getWritableDatabase());
		// The update time is recorded only after the database write returns, and it is keyed by
		// playlist id.
		SDIApplication.getPlaylistUpdateTimes().setUpdateTime(this.playlist.getId(), Calendar.getInstance());
		// Receivers must register for this exact action text.
		JSABroadcastSender.sendBroadcast(this.activity, "playlist_renamed_by_user_in_database");
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The listener is optional; when it is null, no one is notified.
		if (this.listener != null) {
			this.listener.onPlaylistUpdated();
		}

	}
}
