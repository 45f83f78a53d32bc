package uk.co.braratra.android.library.ui.helper.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;

/**
 * Reads the tracks of the given artists from the local database, keeping only cached tracks when
 * offline, then passes their ids to SDIAppendToPlaylistAsyncTask.
 */
public class SDIGetArtistTracksToAppendToPlaylistAsyncTask extends AsyncTask<Void, Void, long[]> {
	private final Activity activity;
	private final long[] trackIds;
	private final int playlistId;
	private long[] resolvedTrackIds;
	private final ProgressDialog progressDialog;
	private View anchorView;

	/**
	 * Constructor.
	 *
	 * @param activity         the current activity.
	 * @param playlistId       the id of the playlist.
	 * @param progressDialog   the current progress dialog.
	 * @param trackIds         the track ids.
	 * @param anchorView       the view the confirmation is shown on.
	 */
	public SDIGetArtistTracksToAppendToPlaylistAsyncTask(final Activity activity, final int playlistId, final ProgressDialog progressDialog, final long[] trackIds, final View anchorView) {
		super();
		this.activity = activity;
		this.anchorView = anchorView;
		this.playlistId = playlistId;
		this.trackIds = trackIds;
		this.progressDialog = progressDialog;
	}

	/**
	 * Handle the track ids.
	 *
	 * @param trackIds the track ids object from the resource.
	 */
	protected void handleTrackIds(final long[] trackIds) {
		super.onPostExecute(trackIds);
		// Reads the field set in the background rather than the argument. Nothing is appended when
		// a query failed or no track was left.
		if (resolvedTrackIds != null) {
			final SDIAppendToPlaylistAsyncTask updateTask = new SDIAppendToPlaylistAsyncTask(playlistId, activity, progressDialog, resolvedTrackIds, anchorView);
			updateTask.execute();

		}
	}

	@Override
	protected void onPostExecute(final long[] trackIds) {
		handleTrackIds(trackIds);
	}

	/**
	 * Queries each id in turn. A null cursor for any id aborts the whole load with null and
	 * discards the ids already collected.
	 */
	protected long[] loadTrackIds(final Void... params) {
		Thread.currentThread().setName(this.getClass().getName());
		long[] result = null;
		final List<Long> trackIds = new ArrayList<Long>();
		for (long id : this.trackIds) {
			final Cursor cursor = SDITrack.queryArtistTracks(SDIApplication.getReadableDatabase(), id);
			if (cursor == null) {
				return null;
			}
			try {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					// In online mode every row is kept. Offline, only rows whose cache state is
					// DOWNLOAD_TRACK_CACHED are kept.
					if (!SDIApplication.getApplicationModel().isOnline()) {
						final String downloadState = cursor.getString(cursor.getColumnIndex("sditrack_cachestate"));
						if (SDITrack.CacheState.DOWNLOAD_TRACK_CACHED.equals(SDITrack.CacheState.fromString(downloadState, null))) {
							// The first column of the row is read as the track id.
							trackIds.add(cursor.getLong(0));
						}
					} else {
						trackIds.add(cursor.getLong(0));
					}
				}
			} finally {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		// An empty list becomes null, not an empty array, so no append task is started.
		if (!trackIds.isEmpty()) {
			result = JSAArrayUtil.toLongArray(trackIds);
		}
		resolvedTrackIds = result;
		return resolvedTrackIds;
	}

	@Override
	protected long[] doInBackground(Void... params) {
		return loadTrackIds(params);
	}

}
