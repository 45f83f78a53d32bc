/*
 * Resolves a set of release ids into track ids read from the local database, then passes them to
 * SDIAppendToPlaylistAsyncTask to add to a playlist. The background step takes either all tracks
 * or only playable ones for each release. When the model reports offline, it keeps only cached
 * tracks. The ids are gathered in release order and stored in resolvedTrackIds. onPostExecute
 * starts the append task only when at least one id was found.
 */
package uk.co.braratra.android.library.ui.helper.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAArrayUtil.FilterFunction;
import nz.co.jsalibrary.android.util.JSAArrayUtil.MapFunction;
import nz.co.jsalibrary.android.util.JSAFilterUtil.NonNullFilterFunction;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;

public class SDIGetReleaseTracksToAppendToPlaylistAsyncTask extends AsyncTask<Void, Void, long[]> {
	private final Activity activity;
	private final long[] releaseIds;
	private final boolean includeAllTracks;
	private final int playlistId;
	/**
	 * This is written on the worker thread and read in onPostExecute on the UI thread. It stays
	 * null when no track qualified.
	 */
	private long[] resolvedTrackIds;
	private final ProgressDialog progressDialog;
	private View anchorView;

	/**
	 * Constructor.
	 *
	 * @param activity         the current activity.
	 * @param playlistId       the id of the playlist.
	 * @param progressDialog   the current progress dialog.
	 * @param releaseIds       the album ids.
	 * @param includeAllTracks true if we want all tracks, false if we only want playable tracks.
	 */
	public SDIGetReleaseTracksToAppendToPlaylistAsyncTask(final Activity activity, final int playlistId, final ProgressDialog progressDialog, final long[] releaseIds, final boolean includeAllTracks, final View anchorView) {
		super();
		this.activity = activity;
		this.anchorView = anchorView;
		this.playlistId = playlistId;
		this.releaseIds = releaseIds;
		this.progressDialog = progressDialog;
		this.includeAllTracks = includeAllTracks;
	}

	/**
	 * Handle the track ids.
	 *
	 * @param trackIds the track ids object from the resource.
	 */
	protected void handleTrackIds(final long[] trackIds) {
		// The superclass onPostExecute is called directly because this class's override forwards
		// here.
		super.onPostExecute(trackIds);
		// With no ids, no append task is started and nothing further happens.
		if (resolvedTrackIds != null) {
			new SDIAppendToPlaylistAsyncTask(playlistId, activity, progressDialog, resolvedTrackIds, anchorView).execute();
		}
	}

	@Override
	protected void onPostExecute(final long[] trackIds) {
		handleTrackIds(trackIds);
	}

	protected long[] loadTrackIds(final Void... arg0) {
		Thread.currentThread().setName(this.getClass().getName());
		long[] result = null;
		final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();
		final List<Long> trackIds = new ArrayList<Long>();
		// Ids are not de-duplicated, so a track that appears under two of the given releases is
		// added twice.
		for (long releaseId : this.releaseIds) {
			List<SDITrack> tracks = null;
			if (this.includeAllTracks) {
				// get all tracks
				tracks = SDITrack.getAllTracksForRelease(db, releaseId);
			} else {
				// get only playable tracks
				tracks = SDITrack.getPlayableTracksForRelease(db, releaseId);
			}
			// Online state is read again for each release, so it can change partway through the
			// loop.
			if (!SDIApplication.getApplicationModel().isOnline()) {
				Iterator<SDITrack> it = tracks.iterator();
				while (it.hasNext()) {
					if (!it.next().isCached()) {
						it.remove();
					}
				}
			}
			// Each track is mapped to its id, and null ids are filtered out before being added.
			trackIds.addAll(
					JSAArrayUtil.filter(
						JSAArrayUtil.map(tracks,
							new MapFunction<SDITrack, Long>() {
								@Override
								public Long map(SDITrack i) {
									return i.getId();
								}
							}
						),
						(FilterFunction) new NonNullFilterFunction()
					)
			);
		}
		// An empty collection becomes null rather than an empty array, which stops the append
		// step.
		if (!trackIds.isEmpty()) {
			result = JSAArrayUtil.toLongArray(trackIds);
		}
		resolvedTrackIds = result;
		return resolvedTrackIds;
	}

	@Override
	protected long[] doInBackground(Void... arg0) {
		return loadTrackIds(arg0);
	}

}
