package uk.co.braratra.android.library.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistDetailsJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetSupplementedReleaseInformationJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetSupplementedReleaseTracksJob;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Async task for retrieving information about the release we are looking at.
 *
 */
class RetrieveReleaseInformationAsyncTask extends AsyncTask {

	private boolean reportAnalytics;

	private long startTime;

	private RetrieveReleaseInformationAsyncTask(SDIShopReleaseFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("UnusedDeclaration")
	private void setReportAnalytics(boolean reportAnalytics) {
		this.reportAnalytics = reportAnalytics;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Marks the fragment as loading, and -1 clears any earlier error message.
		SDIShopReleaseFragment.setFragmentState(fragment,
				SDIShopReleaseFragment.FragmentState.LOADING);
		SDIShopReleaseFragment.setErrorMessageId(fragment, -1);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Store the start time.
		startTime = System.currentTimeMillis();

		// params[0] must be a RetrieveReleaseInformationArgs, or the cast fails.
		final RetrieveReleaseInformationArgs args = (RetrieveReleaseInformationArgs) params[0];

		// Runs three jobs in order: release information, tracks, then artist. The artist step
		// needs the release result, so the order cannot change.
		return Observable.create(new Observable.OnSubscribe<List<Object>>() {
			@Override
			public void call(Subscriber<? super List<Object>> subscriber) {
				// Create a handler to run on the main thread.
				Handler handler = new Handler(Looper.getMainLooper());

				// Declare the result.
				SDIGetSupplementedReleaseInformationJob.Result
						releaseInformationResult;

				// Instantiate and execute the job.
				Bundle extras;

				// A release object, if present, is preferred over the bare id.
				if (args.release != null) {
					extras = SDIGetSupplementedReleaseInformationJob
							.createArguments(args.release);
				} else {
					extras = SDIGetSupplementedReleaseInformationJob
							.createArguments(args.releaseId);
				}
				try {
					releaseInformationResult = new SDIGetSupplementedReleaseInformationJob()
							.fetchSupplementedRelease(
									fragment.getActivity(),
									extras,
									handler,
									null
							);

				}
				catch (Exception e) {
					e.printStackTrace();
					// Exceptions.propagate wraps checked exceptions as unchecked ones, so any job
					// failure aborts the remaining jobs.
					throw Exceptions.propagate(e);
				}

				// Check for errors.
				if (releaseInformationResult.release == null) {
					// No release means no result list. This skips the track and artist jobs, and
					// onPostExecute treats the null list as an error.
					subscriber.onNext(null);
					subscriber.onCompleted();
					return;
				}

				// Declare the result.
				SDIGetSupplementedReleaseTracksJob.Result
						releaseTracksResult;

				// The tracks job always uses args.releaseId, even when a release object was
				// passed.
				extras = SDIGetSupplementedReleaseTracksJob.createArguments(
						args.releaseId,
						args.tracks
				);
				// Create and run the job.
				try {
					releaseTracksResult = new SDIGetSupplementedReleaseTracksJob()
							.fetchSupplementedTracks(
									fragment.getActivity(),
									extras,
									handler,
									null
							);
				}
				catch (Exception e) {
					e.printStackTrace();
					throw Exceptions.propagate(e);
				}

				extras = SDIGetArtistDetailsJob.createArgs(
						releaseInformationResult.release.getArtistId()
				);
				SDIArtist artist;
				try {
					artist = (SDIArtist) new SDIGetArtistDetailsJob()
							.fetchArtistDetails(fragment.getActivity(), extras,
									handler, null);
				}
				catch (Exception e) {
					e.printStackTrace();
					throw Exceptions.propagate(e);
				}

				/* Now pass the release, the tracks and the artist back to the onPostExecute */
				List<Object> results = new ArrayList<Object>(3);
				// onPostExecute reads these entries by index (0 release, 1 tracks, 2 artist), so
				// this order must not change.
				results.add(releaseInformationResult);
				results.add(releaseTracksResult);
				results.add(artist);


				subscriber.onNext(results);
				subscriber.onCompleted();
			}
		}).l().b();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancelling resets the fragment to UNINITIALISED so a later load starts afresh.
		SDIShopReleaseFragment.setFragmentState(fragment,
				SDIShopReleaseFragment.FragmentState.UNINITIALISED);
		fragment.refreshViews();
	}

	@Override
	protected void onPostExecute(Object o) {
		List<Object> results = (List<Object>) o;
		// Do not run if cancelled.
		if (isCancelled()) {
			return;
		}

		// Get the release and track result.
		SDIGetSupplementedReleaseInformationJob.Result releaseResult =
				results != null
						? (SDIGetSupplementedReleaseInformationJob.Result) results.get(0)
						: null;
		SDIGetSupplementedReleaseTracksJob.Result tracksResult =
				results != null
						? (SDIGetSupplementedReleaseTracksJob.Result) results.get(1)
						: null;
		SDIArtist artist = results != null ? (SDIArtist) results.get(2) : null;

		// Check for errors.
		boolean hasErrors = results == null
				|| releaseResult == null
				|| releaseResult.errorResId > 0
				|| releaseResult.release == null
				|| tracksResult == null
				|| tracksResult.errorResId > 0
				|| tracksResult.tracks == null;

		// Set the state based on errors.
		SDIShopReleaseFragment.setFragmentState(fragment,
				hasErrors ? SDIShopReleaseFragment.FragmentState.ERROR
						: SDIShopReleaseFragment.FragmentState.LOADED);

		// Store the error message identifier.
		SDIShopReleaseFragment.setErrorMessageId(fragment, hasErrors
				? (
				releaseResult == null || releaseResult.errorResId == 0
						? (
						tracksResult == null
								|| tracksResult.errorResId == 0 ? -1
								: tracksResult.errorResId
				)
						: releaseResult.errorResId)
				: -1);

		// Refresh the views on error.
		if (hasErrors) {
			fragment.refreshViews();
		}

		// Only proceed if no errors.
		if (!hasErrors) {
			// This must be computed before setRelease, because afterwards the release is never
			// null and the default setup would never run.
			boolean useDefaultSetup = (
					SDIShopReleaseFragment.getRelease(fragment) == null
							&& SDIShopReleaseFragment.getArtist(fragment) == null
			);

			// Assign the values.
			SDIShopReleaseFragment.setRelease(fragment, releaseResult.release);

			// Store the number of tracks on the release.
			SDIShopReleaseFragment.getRelease(fragment)
					.setPlayCount(tracksResult.tracks.size());

			// Only run the default values if we need to.
			if (useDefaultSetup) {
				SDIShopReleaseFragment.applyDefaultSetup(fragment);
			}

			SDIShopReleaseFragment.setArtist(fragment, artist);


			// Clear and add the track.
			SDIShopReleaseFragment.getTracks(fragment).clear();
			SDIShopReleaseFragment.getTracks(fragment).addAll(tracksResult.tracks);

			Date releaseDate = SDIShopReleaseFragment.getRelease(fragment)
					.getReleaseDate();
			// Every track is given the release date of the loaded release.
			for (SDIPurchasableTrack track : (List<SDIPurchasableTrack>) (List) SDIShopReleaseFragment
					.getTracks(fragment)) {
				track.setReleaseDate(releaseDate);
			}

			// Let the track adapter know we've created a release.
			if (SDIShopReleaseFragment.getTrackAdapter(fragment) != null) {
				SDIShopReleaseFragment.getTrackAdapter(fragment).setRelease(releaseResult.release);
			}

			// Counts the tracks that report themselves unplayable.
			int unplayableTracksCount = JSAArrayUtil.filter(
					SDIShopReleaseFragment.getTracks(fragment),
					new JSAArrayUtil.FilterFunction<
							SDIPurchasableTrack>() {
						@Override
						public boolean filter(
								SDIPurchasableTrack object) {
							return !object.isPlayable();
						}
					}
			).size();
			SDIShopReleaseFragment.setUnplayableTrackCount(fragment, unplayableTracksCount);

			final String tempFilename;
			// An empty track list yields "1", which skips disc headings.
			if (tracksResult.tracks.size() == 0) {
				tempFilename = "1";
			} else {
				tempFilename = tracksResult.tracks
						.get(tracksResult.tracks
								.size()
								- 1)
						.getPreviewUrl();
			}

			// The count is reset first so a reload without headings keeps no old value.
			SDIShopReleaseFragment.resetDiscCount(fragment);

			// Insert disc headings if the release spans more than one disc.
			if (!JSAObjectUtil.equals(tempFilename, "1")) {
				List<SDIPurchasableTrack> discTracks = SDIUiHelper.insertDiscHeadings
						(SDIShopReleaseFragment.getTracks(fragment),
								tempFilename);
				// Update our number of disks.
				SDIShopReleaseFragment.setDiscCount(fragment, discTracks.size()
						- SDIShopReleaseFragment.getTracks(fragment).size());
				SDIShopReleaseFragment.getTracks(fragment).clear();
				SDIShopReleaseFragment.getTracks(fragment).addAll(
						discTracks);
			}

			// Cause the fragment to call onCreateOptionsMenu.
			if (fragment.isAdded()) {
				// The activity is only used while the fragment is attached.
				fragment.getActivity().supportInvalidateOptionsMenu();
			}

			// Update the list.
			SDIShopReleaseFragment.getTrackAdapter(fragment).notifyDataSetChanged();

			// Trigger the UI to update
			SDIShopReleaseFragment.updateHeaderViews(fragment);
			SDIShopReleaseFragment.updateActionButtons(fragment);

			// No errors occurred.
			fragment.refreshViews();

			// Find the track that should be played, if any.
			SDIPurchasableTrack trackToPlay = null;
			// An id of -1 means there is no auto-play track.
			if (SDIShopReleaseFragment.getAutoPlayTrackId(fragment) != -1) {
				trackToPlay = (SDIPurchasableTrack) JSAArrayUtil.find(
						SDIShopReleaseFragment.getTracks(fragment),
						new JSAArrayUtil.FindFunction
								<SDIPurchasableTrack>() {
							@Override
							public boolean isMatch(SDIPurchasableTrack
													 object) {
								return object
										.getTrackDurationMillis
												() == SDIShopReleaseFragment
										.getAutoPlayTrackId(fragment);
							}
						}
				);
			}

			// Play the song in the preview player service if we should.
			if (fragment.isAdded()
					&& SDIShopReleaseFragment.shouldAutoPlay(fragment) && trackToPlay != null) {
				// A matched track is played alone. Otherwise the whole list plays. Both branches
				// need an attached fragment and shouldAutoPlay.
				SDIShopReleaseFragment.playTrack(fragment.getActivity(),
						fragment.mModel,
						fragment.mPlayerServiceLauncher,
						trackToPlay, SDIShopReleaseFragment.getRelease(fragment));
			} else if (fragment.isAdded()
					&& SDIShopReleaseFragment.shouldAutoPlay(fragment)) {
				// Otherwise play the track list.
				SDIShopReleaseFragment.playTracks(fragment.getActivity(),
						fragment.mModel,
						fragment.mPlayerServiceLauncher,
						SDIShopReleaseFragment.getTracks(fragment),
						SDIShopReleaseFragment.getRelease(fragment));
			}

			long endTime = System.currentTimeMillis();
			// The load time covers everything from the start of the background work up to here,
			// including the UI updates.
			long totalTime = endTime - startTime;

			boolean optedIn = SDIApplication.getAnalyticsSettings()
					.isOptedIn();

			// Load time is reported only when reportAnalytics was set, and the opt-in flag is
			// passed along with it.
			if (reportAnalytics) {
				SDIAnalyticsUtil.trackReleaseLoadTime(totalTime, SDIShopReleaseFragment.getRelease(fragment),
						optedIn
				);
			}

		}
	}

	private final SDIShopReleaseFragment fragment;
}
