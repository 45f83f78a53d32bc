package uk.co.braratra.android.library.ui.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.background.JSABackgroundJob.Helper;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIPlaylistHelper.PlaylistDialogListener;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.database.job.playlist.SDIAddTracksToPlaylistJob;
import uk.co.braratra.android.library.eo.database.job.playlist.SDICreatePlaylistJob;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

/**
 * Saves tracks to a playlist by name in the background, then shows a snackbar on the given
 * activity. The activity must implement SDISnackable.
 */
public class SDISavePlaylistAsyncTask extends AsyncTask<Void, Void, Boolean>
{
	// ======================================================================
	// Members
	// ======================================================================

	/** An {@link Activity} to get the application from in order to queue up job and so that the playlist can be saved in the background. */
	private final Activity activity;
	/** The name of the playlist to save. */
	private final String playlistName;
	/** The array of track ids to add to the playlist. */
	private final long[] trackIds;
	/** The dialog shown that notifies the user that the playlist is being saved. */
	private ProgressDialog progressDialog;
	/** The playlist dialog listener that will be called after the playlist has been added. */
	private final PlaylistDialogListener dialogListener;

	// ======================================================================
	// Constructors
	// ======================================================================

	public SDISavePlaylistAsyncTask(final String playlistName, final Activity activity, final ProgressDialog progressDialog, final long[] trackIds, final PlaylistDialogListener dialogListener)
	{
		this.playlistName = playlistName;
		this.activity = activity;
		// This dialog is replaced by the one onPreExecute shows before any work starts.
		this.progressDialog = progressDialog;
		this.trackIds = trackIds;
		this.dialogListener = dialogListener;
	}

	// ======================================================================
	// Methods
	// ======================================================================

	private void dismissProgressDialog()
	{
		// dismiss() throws IllegalArgumentException once the dialog's window is no longer
		// attached, for example after the activity has gone. That case is only logged.
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
		catch (IllegalArgumentException e)
		{
			JSALogUtil.logError("error dismissing dialog", e, new Class[] { SDISavePlaylistAsyncTask.class });
		}
	}

	/**
	 * Adds the tracks to the playlist with the given name, creating the playlist if there isn't one with that name yet.
	 *
	 * @param unused unused, used to hook with {@link AsyncTask} to initiate a job in the background.
	 * @return if playlist was successfully saved.
	 */
	protected Boolean savePlaylist(Void... unused)
	{
		// Names the pool thread so it can be identified in logs and thread dumps.
		Thread.currentThread().setName("SDISavePlaylistAsyncTask");
		SDIPlaylist playlist = SDIPlaylist.findByName(playlistName);
		Context launchContext = activity.getApplicationContext();
		Handler backgroundHandler = SDIApplication.getInstance().getBackgroundHandler();

		// Check if we already have a playlist with the same name, if we do then add tracks to that otherwise create a new playlist.
		if (playlist != null)
		{
			Bundle jobArguments = SDIAddTracksToPlaylistJob.createArguments(playlist.getId(), trackIds);
			SDIAddTracksToPlaylistJob addTracksToPlaylistJob = new SDIAddTracksToPlaylistJob();
			// The job's result is not inspected; this branch always reports success.
			Helper.executeJob((JSABackgroundJob) addTracksToPlaylistJob, launchContext, jobArguments, backgroundHandler, null);
			return true;
		}
		else
		{
			try
			{
				// Any exception from creating the playlist is logged and reported as failure
				// instead of being thrown.
				boolean result = new SDICreatePlaylistJob(launchContext).createPlaylist(playlistName, trackIds).isSuccess();
				return result;
			}
			catch (Exception e)
			{
				JSALogUtil.logError("error creating playlist", e);
				return false;
			}
		}
	}

	protected void showResult(Boolean result)
	{
		// Tell the user whether the tracks were added.
		final Resources resources = SDIApplication.getInstance().getResources();
		// A null result counts as failure, the same as false.
		if (result == null || !result)
		{
			SDIUiTrackUtil.showSnackbar(activity, ((SDISnackable) activity).getSnackbarContainer(), resources.getString((R.string.playlist_could_not_be_added)));
		}
		else
		{
			SDIAnalyticsUtil.logPlaylistSaved();
			// The track count picks the plural form and fills the message along with the name. For
			// example, 3 track ids and "Road" give the plural form with 3 and "Road".
			SDIUiTrackUtil.showPositiveSnackbar(activity, ((SDISnackable) activity).getSnackbarContainer(), resources.getQuantityString(R.plurals.d_songs_added_to_s, trackIds.length, trackIds.length, playlistName));

			if (dialogListener != null)
			{
				dialogListener.onTracksAdded();
			}
		}
		if (progressDialog != null)
		{
			dismissProgressDialog();
		}
		super.onPostExecute(result);
	}

	// ======================================================================
	// Overridden Methods
	// ======================================================================

	@Override
	protected Boolean doInBackground(Void... unused)
	{
		return savePlaylist(unused);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		showResult(result);
	}

	@Override
	protected void onPreExecute()
	{
		// Shows an indeterminate dialog with an empty title, replacing any dialog passed to the
		// constructor.
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.saving_playlist), true);
		super.onPreExecute();
	}
}
