/*
 * Binds each row of a music track cursor to a RowWrapper, reading columns by name with helpers
 * that give -1 or null for absent columns. bindRow fills the title, artists, optional duration and
 * cover. It then matches the row against the player model's current item to pick a spinner, an
 * animated or paused now-playing icon, or neither. Last, it sets up the download button from the
 * cache state and the download queue. A click on that button goes through onTrackDownloadClick,
 * which depends on the listener passed to setOnDownloadButtonAdapterClickListener, the row's
 * remaining downloads and a confirmation preference.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.ButterKnife;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIDialogUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;

/**
 * Track rows of the user's music read from a track cursor (the track table joined with release
 * and artist): cover, title, artists, now-playing state and the download button.
 */
public class SDIMusicTrackAdapter extends SDIImageFadeUtil.ImageFadeInCursorAdapter<SDIMusicTrackAdapter.RowWrapper> {

	@Inject
	SDIApplicationModel mModel;
	@Inject
	SDIDownloadQueue mDownloadQueue;
	@Inject
	SDIDeviceState mDeviceState;

	/**
	 * Thumbnail size computed once from the context and used as both width and height of the
	 * cropped cover.
	 */
	private final int mImageSize;
	/**
	 * Null until set; the super bound lets a listener typed for any supertype of this adapter be
	 * attached.
	 */
	private SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDIMusicTrackAdapter> mOnDownloadButtonAdapterClickListener;

	public SDIMusicTrackAdapter(final Context context, final Cursor cursor) {
		super(RowWrapper.class, context, cursor, R.layout.music_item_row);
		SDIApplication.getObjectGraph().inject(this);
		mImageSize = JSADimensionUtil.getThumbnailSize(context);
	}

	public void setOnDownloadButtonAdapterClickListener(final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDIMusicTrackAdapter> listener) {
		mOnDownloadButtonAdapterClickListener = listener;
	}

	@Override
	protected void bindRow(final RowWrapper wrapper, final Cursor cursor) {
		// Captured now because the click handler runs later, after the cursor has moved on;
		// trackId and remainingDownloads are captured for the same reason.
		final int position = cursor.getPosition();
		final long trackId = getLong(cursor, "_id");
		final long trackSdiId = getLong(cursor, "sdiid");
		final int trackType = (int) getLong(cursor, "tracktype");
		final String title = getString(cursor, "title");
		final String version = getString(cursor, "version");
		final String artistName = getString(cursor, "sdiartist_name");
		final String imageUrl = getString(cursor, "image");
		final long releaseSdiId = getLong(cursor, "sdirelease_sdiid");
		final int remainingDownloads = (int) getLong(cursor, "remainingdownloads");
		final SDITrack.CacheState cacheState = SDITrack.CacheState.fromString(getString(cursor, "sditrack_cachestate"), SDITrack.CacheState.NO_TRACK_CACHED);

		String displayTitle = title != null ? title : "";
		if (title != null && version != null && version.length() != 0) {
			displayTitle += " (" + version + ")";
		}
		wrapper.mTitleTextView.setText(SDIHtmlUtil.unescapeHtml(displayTitle));
		wrapper.mArtistsTextView.setText(artistName != null ? SDIHtmlUtil.unescapeHtml(artistName) : "");
		// The grabber is hidden on every row bound by this adapter.
		wrapper.mGrabberImageView.setVisibility(View.GONE);

		// Skipped when the row has no duration view.
		if (wrapper.mDurationTextView != null) {
			final long duration = getLong(cursor, "duration");
			// The value is in milliseconds: 215000 becomes 215 seconds before formatting, while
			// zero, a negative value or a missing column (-1) clears the text.
			wrapper.mDurationTextView.setText(duration > 0 ? DateUtils.formatElapsedTime(duration / 1000) : "");
		}

		// Cover.
		final SDIVolleyNetworkImageView imageView = wrapper.getImageView();
		if (imageView != null) {
			imageView.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album).resourceId);
			// Fade-in is tracked per release id, so while tracking is on, once one track of a
			// release has faded in, other rows of that release appear without fading.
			imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(releaseSdiId));
			SDIVolleyImageLoaderUtil.loadCroppedView(imageView, imageUrl, trackType, releaseSdiId, imageUrl != null, mImageSize, mImageSize);
		}

		// Now playing.
		final SDIPlayableItem playableItem = mModel.getPlayerModel().getCurrentItem();
		// The current item is matched by track type and sdi id; with no current item, no row
		// counts as playing.
		final SDIPlayerServiceUtil.PlayerState playerState = mModel.getPlayerModel().getPlayerState();
		final boolean playing = playableItem != null && SDIPlayableUtil.matchesPlayableItem(playableItem, trackType, trackSdiId, false);
		// Preparing is checked first, so a track that is still loading shows the spinner rather
		// than an icon.
		if (playing && playerState.isPreparing()) {
			wrapper.mPlayProgressBar.setVisibility(View.VISIBLE);
			wrapper.mNowPlayingImageView.setVisibility(View.GONE);
		} else if (playing) {
			wrapper.mPlayProgressBar.setVisibility(View.GONE);
			wrapper.mNowPlayingImageView.setVisibility(View.VISIBLE);
			if (playerState.isPlayingOrPreparing()) {
				wrapper.mNowPlayingImageView.setBackgroundResource(R.drawable.now_playing_anim);
				// The animation starts from a posted runnable, after the new background is in
				// place; the instanceof check covers a rebind to the paused drawable before the
				// runnable runs.
				wrapper.mNowPlayingImageView.post(new Runnable() {
					@Override
					public void run() {
						if (wrapper.mNowPlayingImageView.getBackground() instanceof AnimationDrawable) {
							((AnimationDrawable) wrapper.mNowPlayingImageView.getBackground()).start();
						}
					}
				});
			} else {
				wrapper.mNowPlayingImageView.setBackgroundResource(R.drawable.ic_track_paused);
			}
		} else {
			wrapper.mPlayProgressBar.setVisibility(View.GONE);
			wrapper.mNowPlayingImageView.setVisibility(View.GONE);
		}

		// Download: a bought track (type 0) that is not on the device.
		final boolean showDownload = trackType == 0 && !cacheState.isCached();
		wrapper.mDownloadButton.setTrackId(trackId);
		// QUEUED when the download queue already holds this track id, else IDLE; this is set on
		// every bind, whether the button is shown or not.
		wrapper.mDownloadButton.setState(mDownloadQueue.contains(trackId) ? SDIDownloadButton.State.QUEUED : SDIDownloadButton.State.IDLE);
		wrapper.mDownloadButton.setVisibility(showDownload ? View.VISIBLE : View.GONE);
		wrapper.mDownloadButton.setOnDownloadButtonClickListener(new SDIDownloadButton.OnDownloadButtonClickListener() {
			@Override
			public void onDownloadButtonClick(@NonNull final SDIDownloadButton button) {
				// Passes values captured at bind time instead of reading the cursor at click time.
				onTrackDownloadClick(button, remainingDownloads, position, trackId);
			}
		});
	}

	/**
	 * Without a listener the click is ignored, including the no-downloads dialog; zero or fewer
	 * remaining downloads shows that dialog instead of the listener.
	 */
	private void onTrackDownloadClick(@NonNull final SDIDownloadButton button, final int purchasableCount, final int position, final long trackId) {
		// Copied to a local so that the confirmation callback uses the listener present at click
		// time.
		final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDIMusicTrackAdapter> listener = mOnDownloadButtonAdapterClickListener;
		if (listener == null) {
			return;
		}
		// For example, 3 remaining downloads go to the listener, directly or after confirmation,
		// while a missing column reads as -1 and takes the else branch.
		if (purchasableCount > 0) {
			// With the preference set the listener runs at once; otherwise it is called only from
			// onConfirm.
			if (mModel.getPreferencesModel().canDownloadWithoutConfirmation()) {
				listener.onDownloadButtonClick(button, this, position);
			} else {
				// Both dialogs cast the context to FragmentActivity, so the adapter must be built
				// with one.
				SDIDialogUtil.showDownloadConfirmDialog((FragmentActivity) getContext(), mModel, new SDIDialogUtil.OnDownloadConfirmListener() {
					@Override
					public void onConfirm() {
						listener.onDownloadButtonClick(button, SDIMusicTrackAdapter.this, position);
					}
				}, trackId);
			}
		} else {
			SDIUiHelper.showNoDownloadsDialog((FragmentActivity) getContext());
		}
	}

	private static long getLong(final Cursor cursor, final String column) {
		final int index = cursor.getColumnIndex(column);
		return index != -1 ? cursor.getLong(index) : -1;
	}

	private static String getString(final Cursor cursor, final String column) {
		final int index = cursor.getColumnIndex(column);
		return index != -1 ? cursor.getString(index) : null;
	}

	/**
	 * A music_item_row: title, artists, cover, grabber, download button, spinner, now-playing icon
	 * and (optionally) the duration.
	 */
	public static class RowWrapper extends SDIImageFadeUtil.ImageFadeInRowWrapper {
		TextView mTitleTextView;
		TextView mArtistsTextView;
		View mGrabberImageView;
		SDIDownloadButton mDownloadButton;
		ImageView mReleaseImageView;
		ProgressBar mPlayProgressBar;
		ImageView mNowPlayingImageView;
		TextView mDurationTextView;

		public RowWrapper(final View row) {
			super(row);
			ButterKnife.inject(this, row);
		}

		@Override
		protected ImageView findImageView(final View row) {
			return mReleaseImageView;
		}

		@Override
		protected SDIVolleyNetworkImageView getImageView() {
			// Any other ImageView type returns null, which makes bindRow skip placeholder, fade
			// and loading for the cover.
			return mReleaseImageView instanceof SDIVolleyNetworkImageView ? (SDIVolleyNetworkImageView) mReleaseImageView : null;
		}
	}
}
