/*
 * Adds track ids to a playlist by running SDIAddTracksToPlaylistJob through a background job task.
 * On the UI thread, onPreExecute shows a modal saving dialog. After the job, onPostExecute routes
 * to handleResult, which dismisses that dialog. If the activity is still alive and the job
 * succeeded, it then shows a snackbar with a pluralised count.
 */
package uk.co.braratra.android.library.ui.helper.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.view.View;

import nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.database.job.playlist.SDIAddTracksToPlaylistJob;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

public class SDIAppendToPlaylistAsyncTask extends JSABackgroundJobAsyncTask<SDIAddTracksToPlaylistJob.Result> {
	Activity activity;
	ProgressDialog progressDialog;
	View anchorView;

	public SDIAppendToPlaylistAsyncTask(int playlistId, Activity activity, ProgressDialog progressDialog, long[] trackIds, View anchorView) {
		// The job arguments pack the playlist id and track ids. The task is given the application
		// context, while the activity is kept only for UI work on the main thread.
		super(new SDIAddTracksToPlaylistJob(), activity.getApplicationContext(), SDIAddTracksToPlaylistJob.createArguments(playlistId, trackIds));
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.anchorView = anchorView;
	}

	/**
	 * Handle the result.
	 *
	 * @param result the result of the async task.
	 */
	protected void handleResult(final SDIAddTracksToPlaylistJob.Result result) {
		// The superclass onPostExecute is called directly because this class's override forwards
		// here, so routing back through it would loop.
		super.onPostExecute(result);
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (final IllegalArgumentException iae) {
			// Dismissing can throw IllegalArgumentException when the dialog's window is no longer
			// attached. The error is logged and swallowed so the result handling below still runs.
			JSALogUtil.logError("error dismissing dialog", iae, SDIAppendToPlaylistAsyncTask.class);
		}
		// A finishing or destroyed activity gets no snackbar. A failed or null result is also
		// silent.
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			if (result != null && result.isSuccess()) {
				final SDIApplication application = SDIApplication.getInstance();
				final Resources res = application.getResources();
				// The count is passed twice: once to pick the plural form, and once as the first
				// format argument, followed by the message. With a count of 1, the singular form
				// is chosen and filled with 1.
				SDIUiTrackUtil.showPositiveSnackbar(
						activity,
						anchorView,
						res.getQuantityString(R.plurals.d_songs_added_to_s, result.getCount(), result.getCount(), result.getMessage())
				);
			}
		}
	}

	@Override
	protected void onPostExecute(final SDIAddTracksToPlaylistJob.Result result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		// This replaces whatever dialog the constructor received, so the dialog dismissed in
		// handleResult is the one created here. It has an empty title and indeterminate progress.
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.saving_playlist), true);
		super.onPreExecute();
	}
}
