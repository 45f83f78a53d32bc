/*
 * Handles a tap on a track row in a shop release fragment. It gathers network,
 * purchase-permission, streaming, cache and session-purchase state, then asks the track for a
 * TrackRowClickAction. It runs the first matching branch: a preorder snackbar, an unplayable
 * message, queueing a download, opening the player, opening a non-audio file, the
 * no-remaining-downloads dialog, or queueing the release's tracks for playback. Every branch
 * returns, and an action no branch handles raises IllegalArgumentException.
 */
package uk.co.braratra.android.library.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.List;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.model.SDIShopHomeModel;
import uk.co.braratra.android.library.model.SDIStreamModel;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.ui.fragment.SDIShopReleaseFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDINoRemainingDownloadsDialogFragment;
import uk.co.braratra.android.library.ui.helper.SDIPreviewPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueTracksForPlayAsyncTask;

public class SDIShopReleaseTrackListAdapterUtil
{
	public static class OnClickListener
	{
		public static void onTrackRowClick(final SDIShopReleaseFragment shopReleaseFragment,
		                                   final SDIPurchasableRelease release,
		                                   final SDIPurchasableTrack track,
		                                   final List<? extends SDIPurchasableTrack> releaseTracks,
		                                   final View view)
		{
			// The release, track and track list must be non-null. The fragment must be attached,
			// since getActivity() returns null otherwise.
			if(release == null
					|| track == null
					|| releaseTracks == null)
			{
				throw new IllegalArgumentException();
			}

			final FragmentActivity activity = shopReleaseFragment.getActivity();
			if(activity == null)
			{
				throw new IllegalArgumentException("activity invalid");
			}


			// region  Set variables
			final SDIApplicationModel applicationModel = SDIApplication.getApplicationModel();
			final SDIShopHomeModel shopHomeModel = applicationModel.getShopHomeModel();
			final SDIStreamModel streamModel = applicationModel.getStreamModel();

			final boolean networkConnectionAvailable = SDIApplication.getDeviceState().isNetworkConnected();
			final boolean purchasePermitted = SDIApplication.getDeviceState().isPurchasePermitted();

			final boolean isStreamingEnabled = streamModel.isStreamingEnabled();
			// NO_TRACK_CACHED is passed as the default, and a null result is still replaced by it
			// below, so defaultedCacheState is never null.
			final SDITrack.CacheState cacheState =
					track.getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);

			final SDITrack.CacheState defaultedCacheState =
					cacheState == null ? SDITrack.CacheState.NO_TRACK_CACHED
					: cacheState;

			// Check if this track is purchased.
			final boolean releasePurchased = shopHomeModel.isSessionPurchased(release.getTotalSize());
			final boolean purchased = shopHomeModel.isSessionPurchased(track.getTrackDurationMillis())
					|| releasePurchased;

			// A cached or purchased track is playable. playable gates only the audio-download and
			// navigate-to-player branches.
			final boolean playable = track.isCached()
					|| purchased;

			defaultedCacheState.isCached();
			// endregion


			final SDITrackUtil.TrackRowClickAction trackRowClickAction = track.getRowClickAction(
					activity,
					networkConnectionAvailable,
					purchasePermitted,
					(SDIStorageFolderStatePortal) applicationModel
			);

			// region TOAST_TRACK_NOT_RELEASED
			if(trackRowClickAction.equals(SDITrackUtil.TrackRowClickAction.TOAST_TRACK_NOT_RELEASED))
			{
				SDIUiTrackUtil.showPreorderSnackbar(release.getReleaseDate(), activity, view);
				return;
			}
			// endregion

			// region TOAST_TRACK_UNPLAYABLE
			if(trackRowClickAction.equals(SDITrackUtil.TrackRowClickAction.TOAST_TRACK_UNPLAYABLE))
			{
				SDITrackUtil.showTrackUnplayableMessage(
						activity,
						defaultedCacheState,
						networkConnectionAvailable,
						purchasePermitted,
						applicationModel.getStorageFolderState(),
						isStreamingEnabled,
						releaseTracks.size(),
						true
				);
				return;
			}
			// endregion

			// region TOAST_AND_DOWNLOAD_NON_AUDIO
			if(trackRowClickAction.equals(SDITrackUtil.TrackRowClickAction.TOAST_AND_DOWNLOAD_NON_AUDIO))
			{
				SDIApplication.getDownloadQueue().add(track.getTrackDatabaseId());
				SDIUiTrackUtil.showAddedToQueueSnackbar(activity, view);
				return;
			}
			// endregion

			// region TOAST_AND_DOWNLOAD_AUDIO
			if(trackRowClickAction.equals(SDITrackUtil.TrackRowClickAction.TOAST_AND_DOWNLOAD_AUDIO) && playable)
			{
				SDIApplication.getDownloadQueue().add(track.getTrackDatabaseId());
				SDIUiTrackUtil.showAddedToQueueSnackbar(activity, view);
				return;
			}
			// endregion

			// region Convert TrackRowClickAction Value
			// A download action for a track that is neither cached nor purchased plays the track instead.
			final SDITrackUtil.TrackRowClickAction convertedTrackRowClickAction;
			if(trackRowClickAction.equals(SDITrackUtil.TrackRowClickAction.TOAST_AND_DOWNLOAD_AUDIO))
			{
				convertedTrackRowClickAction = SDITrackUtil.TrackRowClickAction.PLAY_TRACK;
			}
			else
			{
				convertedTrackRowClickAction = trackRowClickAction;
			}
			// endregion

			// region NAVIGATE_TO_PLAYER
			if(convertedTrackRowClickAction.equals(SDITrackUtil.TrackRowClickAction.NAVIGATE_TO_PLAYER) && playable)
			{
				shopReleaseFragment.navigateToPlayer();
				return;
			}

			if(convertedTrackRowClickAction.equals(SDITrackUtil.TrackRowClickAction.NAVIGATE_TO_PLAYER))
			{
				SDIPlayerService.showPlayer(activity, false);
				return;
			}
			// endregion

			// region NAVIGATE_TO_NON_AUDIO
			if(convertedTrackRowClickAction.equals(SDITrackUtil.TrackRowClickAction.NAVIGATE_TO_NON_AUDIO))
			{
				// The TrackFile gets the album id, the duration and the stream URL, with -1L and 0
				// for the other two arguments.
				final SDITrackHelper.TrackFile trackFile = new SDITrackHelper.TrackFile(
						track.getAlbumId(),
						-1L,
						track.getTrackDurationMillis(),
						0,
						track.getStreamUrl()
				);

				SDITrackUtil.openNonAudioFile(activity, trackFile);
				return;
			}
			// endregion

			// region SHOW_NO_REMAINING_DOWNLOADS_DIALOG
			if(convertedTrackRowClickAction.equals(SDITrackUtil.TrackRowClickAction.SHOW_NO_REMAINING_DOWNLOADS_DIALOG))
			{
				// Any dialog already shown under the "NO_DOWNLOADS_DIALOG" tag is removed in the
				// same transaction, so only one exists. addToBackStack lets Back undo the
				// transaction that show commits.
				final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				final Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("NO_DOWNLOADS_DIALOG");
				if(prev != null)
				{
					ft.remove(prev);
				}

				ft.addToBackStack(null);

				final SDINoRemainingDownloadsDialogFragment noRemainingDownloadsDialog =
						SDINoRemainingDownloadsDialogFragment.newInstance();
				noRemainingDownloadsDialog.show(ft, "NO_DOWNLOADS_DIALOG");
				return;
			}
			// endregion

			// region PLAY_TRACK
			if(convertedTrackRowClickAction.equals(SDITrackUtil.TrackRowClickAction.PLAY_TRACK))
			{
				// Preview items are logged to analytics and pass false to setActivity, while other
				// tracks pass true.
				final boolean isPreviewRelease = track instanceof SDIPreviewPlayableItem;
				if(isPreviewRelease)
				{
					SDIAnalyticsUtil.trackPreviewPlay(track.getAlbumId(), track.getTrackTitle(), track.getArtistTitle());
				}

				final SDIPlayerModel playerModel = SDIApplication.getApplicationModel().getPlayerModel();
				// The release is recorded on the player model before the task starts. The task is
				// built from all release tracks, with shuffle on and the tapped track as the start
				// item.
				final SDIPlayerModel.Writer playerModelWriter = playerModel.new Writer();
				playerModelWriter.setRelease(release);

				final SDIQueueTracksForPlayAsyncTask.Builder builder = new SDIQueueTracksForPlayAsyncTask.Builder(releaseTracks);
				builder.setShuffle(true);
				builder.setStartItem(true, track);
				builder.setActivity(!isPreviewRelease, activity);
				new SDIQueueTracksForPlayAsyncTask(activity, builder).execute();
				return;
			}
			// endregion

			throw new IllegalArgumentException("unhandled track row click action: " + convertedTrackRowClickAction);
		}

	}
}
