/*
 * Deletes tracks, releases or artists from the application's writable database off the main
 * thread, then reports the outcome in a snackbar. The public constructor that is called decides
 * which id set is supplied, and the private constructor rejects a null activity or a call with
 * none of the three. doInBackground delegates to deleteTracks, which calls the SDIDeleteTracksJob
 * method matching the first non-null details in track, release, artist order. onPostExecute
 * delegates to handleResult, which skips all UI when the activity is finishing or destroyed.
 */
package uk.co.braratra.android.library.ui.helper;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

import nz.co.jsalibrary.android.service.JSANamedAsyncTask;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.database.job.SDIDeleteTracksJob;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

/**
 * For deleting tracks, releases or artists in the background.
 * Calls the matching delete method of {@link uk.co.braratra.android.library.eo.database.job.SDIDeleteTracksJob}.
 */
public class SDIDeleteTracksAsyncTask extends JSANamedAsyncTask<Void, Void, Boolean> {

	/**
	 * Deleting tracks shows the result snackbar by default.
	 */
	public SDIDeleteTracksAsyncTask(final Activity activity, final DeleteTrackDetails deleteTrackDetails) {
		this(activity, deleteTrackDetails, true);
	}

	public SDIDeleteTracksAsyncTask(final Activity activity, final DeleteReleaseDetails deleteReleaseDetails) {
		this(activity, null, deleteReleaseDetails, null, true);
	}

	public SDIDeleteTracksAsyncTask(final Activity activity, final DeleteArtistDetails deleteArtistDetails) {
		this(activity, null, null, deleteArtistDetails, true);
	}

	/**
	 * Only track deletion lets the caller turn off the snackbar; the release and artist
	 * constructors always pass true.
	 */
	public SDIDeleteTracksAsyncTask(final Activity activity, final DeleteTrackDetails deleteTrackDetails,
	                                final boolean showsIndicator) {
		this(activity, deleteTrackDetails, null, null, showsIndicator);
	}

	private SDIDeleteTracksAsyncTask(final Activity activity, final DeleteTrackDetails deleteTrackDetails,
	                                 final DeleteReleaseDetails deleteReleaseDetails,
	                                 final DeleteArtistDetails deleteArtistDetails, final boolean showsIndicator) {

		if (activity == null) {
			throw new IllegalArgumentException();
		}

		if (deleteTrackDetails == null && deleteReleaseDetails == null && deleteArtistDetails == null) {
			throw new IllegalArgumentException();
		}

		this.activity = activity;
		this.trackDetails = deleteTrackDetails;
		this.releaseDetails = deleteReleaseDetails;
		this.artistDetails = deleteArtistDetails;
		this.showMessage = showsIndicator;
	}

	protected Boolean deleteTracks(final Void... voids) {

		final SQLiteDatabase writableDatabase = SDIApplication.getInstance().getWritableDatabase();
		final SDIDeleteTracksJob.DeleteTracksResult deleteTracksResult;
		// Checked in track, release, artist order; each public constructor supplies exactly one
		// details object, so the final else runs only with artist details set.
		if (trackDetails != null) {
			deleteTracksResult = SDIDeleteTracksJob.deleteTracks(activity, writableDatabase, trackDetails.mTrackIds);
		}
		else if (releaseDetails != null) {
			deleteTracksResult = SDIDeleteTracksJob.deleteReleases(activity, writableDatabase, releaseDetails.mReleaseIds);
		}
		else {
			deleteTracksResult = SDIDeleteTracksJob.deleteArtists(activity, writableDatabase, artistDetails.mArtistIds);
		}

		// A null result from the job becomes an IllegalStateException on the background thread
		// rather than a false result.
		if (deleteTracksResult == null) {
			throw new IllegalStateException();
		}

		return deleteTracksResult.getSuccess();
	}

	protected void handleResult(final Boolean result) {

		super.onPostExecute(result);
		// Returns early so no snackbar is shown on a finishing or destroyed activity.
		if (activity.isFinishing() || activity.isDestroyed()) {
			return;
		}

		// A null or false result counts as failure; a failure in an activity that is not
		// SDISnackable falls into the else branch, whose own instanceof check then shows nothing.
		if ((result == null || result == false) && activity instanceof SDISnackable) {
			if (showMessage) {
				SDIUiTrackUtil.showSnackbar(activity, ((SDISnackable) activity).getSnackbarContainer(), activity
						.getString(R.string.delete_failed_try_again));
			}
		}
		else {

			if (activity instanceof SDISnackable && showMessage) {

				SDIUiTrackUtil.showPositiveSnackbar(activity, ((SDISnackable) activity).getSnackbarContainer(),
						activity.getString(R.string.deleted_from_device));
			}
		}
	}

	/**
	 * Wraps artist ids; a null array is rejected, while an empty array is passed to the job as it
	 * is.
	 */
	public static final class DeleteArtistDetails implements Serializable {

		public DeleteArtistDetails(final long[] artistIds) {

			if (artistIds == null) {
				throw new IllegalArgumentException();
			}

			mArtistIds = artistIds;
		}

		private static final long serialVersionUID = -6656771187514715828L;
		private final long[] mArtistIds;
	}

	/**
	 * Wraps release ids; null is rejected in the constructor.
	 */
	public static final class DeleteReleaseDetails implements Serializable {

		public DeleteReleaseDetails(final long[] releaseIds) {

			if (releaseIds == null) {
				throw new IllegalArgumentException();
			}

			mReleaseIds = releaseIds;
		}

		private static final long serialVersionUID = 2057392594224897927L;

		private final long[] mReleaseIds;
	}

	/**
	 * Wraps track ids; null is rejected in the constructor.
	 */
	public static final class DeleteTrackDetails implements Serializable {

		public DeleteTrackDetails(final long[] trackIds) {

			if (trackIds == null) {
				throw new IllegalArgumentException();
			}

			mTrackIds = trackIds;
		}

		private static final long serialVersionUID = 2235354136250208525L;

		private final long[] mTrackIds;
	}

	@Override
	/**
	 * Internal parent method.
	 */
	protected Boolean doInBackground(final Void... voids) {
		return deleteTracks(voids);
	}

	@Override
	/**
	 * Internal parent method.
	 */
	protected void onPostExecute(final Boolean result) {
		handleResult(result);
	}

	/**
	 * Used both as the context for the delete job and as the host of the snackbar.
	 */
	private final Activity activity;

	/**
	 * Set from showsIndicator; false suppresses both the success and the failure snackbar.
	 */
	private final boolean showMessage;

	private final DeleteArtistDetails artistDetails;

	private final DeleteReleaseDetails releaseDetails;

	private final DeleteTrackDetails trackDetails;
}
