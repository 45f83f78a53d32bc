/*
 * Cursor adapter that fills music rows for an artist's releases with a title, an artist line and a
 * cropped cover image that can fade in. bindRow reads columns by name and decides whether the
 * release is available and playable, which picks normal or greyed colors. It then sets the texts
 * and calls loadReleaseImage only when the row has an image view. Each RowWrapper injects its
 * views and hides the download button and now-playing icon.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;

public class SDIMusicArtistDetailsAdapter extends SDIImageFadeUtil.ImageFadeInCursorAdapter<SDIMusicArtistDetailsAdapter.RowWrapper> {

	/**
	 * Used as both width and height when cropping the cover image.
	 */
	private int mImageDimension;

	public SDIMusicArtistDetailsAdapter(final Context context, final Cursor cursor, final int imageDimension) {
		super(RowWrapper.class, context, cursor, uk.co.braratra.android.R.layout.music_item_row);
		mImageDimension = imageDimension;
	}

	private void loadReleaseImage(RowWrapper rowWrapper, Cursor cursor) {
		String imageUrl = cursor.getString(cursor.getColumnIndex("image"));
		int releaseType = cursor.getInt(cursor.getColumnIndex("releasetype"));
		// The release id is read from column position 4, not by name, so the cursor projection
		// must keep that column order; the id keys both the image request and fade-in tracking.
		long releaseId = cursor.getLong(4);
		int placeHolderResource = JSAResourceUtil.resolveAttribute(getContext(), R.attr.sdi_application_image_placeholder_album).resourceId;
		SDIVolleyNetworkImageView imageView = rowWrapper.getImageView();
		if (imageView == null) {
			return;
		}

		imageView.setDefaultImageResId(placeHolderResource);
		// Fades in unless fade tracking is enabled and this release has already faded in, so an
		// image already shown with a fade is not faded again.
		imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(releaseId));
		SDIVolleyImageLoaderUtil.loadCroppedView(imageView, imageUrl, releaseType, releaseId, true, mImageDimension, mImageDimension);
	}

	@Override
	public void bindRow(RowWrapper rowWrapper, Cursor cursor) {
		int nameColumnIndex = cursor.getColumnIndex("name");
		// A missing name column gives a null name; various-artists releases replace any name with
		// the localized label.
		String rawArtistName = nameColumnIndex != -1 ? cursor.getString(nameColumnIndex) : null;
		String artistName = null;
		if (SDIRelease.isVariousArtists(cursor)) {
			artistName = getContext().getString(R.string.various_artists);
		} else if (rawArtistName != null) {
			artistName = SDIHtmlUtil.unescapeHtml(rawArtistName);
		}

		// A missing availability column counts as unavailable, which greys the row.
		boolean isAvailable = cursor.getColumnIndex("sdirelease_available") != -1
				&& cursor.getInt(cursor.getColumnIndex("sdirelease_available")) != 0;
		// NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED is passed to parseCacheState as the default state.
		SDIRelease.CacheState releaseCacheState = SDIRelease.CacheState.parseCacheState(
				cursor.getString(cursor.getColumnIndex("sdirelease_cachestate")),
				SDIRelease.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
		boolean isTitiDay = SDIRelease.isReleased(
				cursor.getString(cursor.getColumnIndex("releaseddate")));
		int releaseTypeIndex = cursor.getInt(cursor.getColumnIndex("releasetype"));
		boolean canPlay = SDIPlayableUtil.canPlayReleaseFromApp(getContext(), releaseTypeIndex, isTitiDay, releaseCacheState);

		// Both colors switch to the unavailable color unless isAvailable and canPlay both hold.
		int titleColor = getContext().getResources().getColor(isAvailable && canPlay ?
														 uk.co.braratra.android.R.color.music_item_row_primary : R.color.sdi_release_unavailable_text);
		int subtitleColor = getContext().getResources().getColor(isAvailable && canPlay ?
															uk.co.braratra.android.R.color.music_item_row_secondary : R.color.sdi_release_unavailable_text);
		rowWrapper.mReleaseTextView.setTextColor(titleColor);
		rowWrapper.mArtistTextView.setTextColor(subtitleColor);

		String rawTitle = cursor.getString(cursor.getColumnIndex("title"));
		// A null title shows as an empty string instead of hiding the view.
		String title = rawTitle != null ? SDIHtmlUtil.unescapeHtml(rawTitle) : "";
		rowWrapper.mReleaseTextView.setText(title);
		if (rowWrapper.mArtistTextView != null) {
			rowWrapper.mArtistTextView.setText(artistName);
			// The artist line is hidden entirely when no name was resolved.
			rowWrapper.mArtistTextView.setVisibility(artistName != null ? View.VISIBLE : View.GONE);
		}

		// don't do any more stuff if we haven't got a view to load images into
		if (rowWrapper.getImageView() == null) {
			return;
		}

		loadReleaseImage(rowWrapper, cursor);
	}

	protected static class RowWrapper extends SDIImageFadeUtil.ImageFadeInRowWrapper {

		@InjectView(uk.co.braratra.android.R.id.primary_textview)
		protected TextView mReleaseTextView;

		@InjectView(uk.co.braratra.android.R.id.secondary_textview)
		protected TextView mArtistTextView;

		@InjectView(uk.co.braratra.android.R.id.download_button)
		protected View mDownloadButton;

		@InjectView(uk.co.braratra.android.R.id.release_icon)
		protected SDIVolleyNetworkImageView mReleaseImageView;

		@InjectView(uk.co.braratra.android.R.id.now_playing_icon)
		protected View mNowPlayingIcon;

		public RowWrapper(View view) {
			super(view);
			ButterKnife.inject(this, view);
			// The download button and now-playing icon are always hidden for these rows.
			mDownloadButton.setVisibility(View.GONE);
			mNowPlayingIcon.setVisibility(View.GONE);
		}

		@Override
		protected SDIVolleyNetworkImageView getImageView() {
			return mReleaseImageView;
		}

		/**
		 * Returns the injected field and ignores the view passed in.
		 */
		protected ImageView findImageView(View view) {
			return mReleaseImageView;
		}
	}
}
