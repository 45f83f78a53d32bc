/*
 * Binds a list of chart releases to rows built from a shared generic item row layout, with one
 * RowWrapper per row holding its views. For each row, bindRow first lets
 * SDIShopItemRowUtil.bindPurchasableRow fill the shared purchasable parts. It then sets the
 * HTML-unescaped title, artist and chart position, sizes the position column, styles the buy
 * button, and loads cover art at the thumbnail size read once in the constructor. The small
 * progress bar shows only for the release whose id matches buyingReleaseId. Artwork fades in
 * unless fade tracking is on and the base class reports that release id has already faded in.
 */
package uk.co.braratra.android.library.ui.helper;

import nz.co.jsalibrary.android.util.JSADimensionUtil;

import java.util.List;

import android.content.Context;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.eo.SDIChartRelease;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil.ImageFadeInArrayAdapter;
import uk.co.braratra.android.library.util.SDIImageFadeUtil.ImageFadeInRowWrapper;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;

public class SDIChartReleaseListAdapter extends ImageFadeInArrayAdapter<SDIChartRelease, SDIChartReleaseListAdapter.RowWrapper> {

	/**
	 * Looks up each view of one row once, in the constructor, so bindRow can reuse them when the
	 * row is recycled; getBuyButton lets SDIShopItemRowUtil treat it as a purchasable row.
	 */
	protected static class RowWrapper extends ImageFadeInRowWrapper implements SDIShopItemRowUtil.PurchasableRowWrapper {

		@Override
		@Nullable
		public Button getBuyButton() {
			return mBuyButton;
		}

		@Override
		protected SDIVolleyNetworkImageView getImageView() {
			// The cast assumes the release_icon view in the layout is an
			// SDIVolleyNetworkImageView; a plain ImageView there would throw ClassCastException
			// here.
			return (SDIVolleyNetworkImageView) mImageView;
		}

		protected ImageView findImageView(final View row) {
			return mImageView;
		}

		public RowWrapper(final View row) {
			super(row);
			mTitleTextView = (TextView) getRow().findViewById(uk.co.braratra.android.R.id.primary_textview);
			mChartNumberTextView = (TextView) getRow().findViewById(uk.co.braratra.android.R.id.number_textview);
			mArtistTextView = (TextView) getRow().findViewById(uk.co.braratra.android.R.id.secondary_textview);
			mBuyButton = (Button) getRow().findViewById(uk.co.braratra.android.R.id.buy_item_button);
			mBuyProgressBar = (ProgressBar) getRow().findViewById(uk.co.braratra.android.R.id.buy_progress_small);
			mImageView = (ImageView) getRow().findViewById(uk.co.braratra.android.R.id.release_icon);
			// Keeps the position column's inflated layout params so bindRow can restore them after
			// an empty chart number has replaced them with a narrow placeholder size.
			mChartNumberLayoutParams = mChartNumberTextView.getLayoutParams();
		}

		    // title of the release
            private final TextView mTitleTextView;

            // artist of the release
            private final TextView mArtistTextView;

            // chart position of the release
            private final TextView mChartNumberTextView;

            // layout params of the chart position column as inflated
            private final ViewGroup.LayoutParams mChartNumberLayoutParams;

            // click to buy the release
            private final Button mBuyButton;

            private final ImageView mImageView;

            // displayed while the release purchase is in progress
            private final ProgressBar mBuyProgressBar;

	}

	/**
	 * Width and height in pixels for cropped cover art, taken from
	 * JSADimensionUtil.getThumbnailSize when the adapter is built.
	 */
	private int imageSize;
	/**
	 * A row shows its buy progress bar only when its release id equals this value.
	 */
	private long buyingReleaseId;

	public SDIChartReleaseListAdapter(final Context context, final List<SDIChartRelease> chartReleases) {
		super(RowWrapper.class, context, uk.co.braratra.android.R.layout.generic_item_row, chartReleases);
		imageSize = JSADimensionUtil.getThumbnailSize(context);
	}

	private void bindArtwork(final RowWrapper wrapper, final SDIChartRelease chartRelease) {

		final String imageUrl = chartRelease.getCoverUrl();
		final long releaseId = chartRelease.getReleaseId();
		final SDIVolleyNetworkImageView imageView = wrapper.getImageView();
		// The placeholder is resolved from a theme attribute on every bind, so it follows the
		// theme of the adapter's context.
		imageView.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getContext(), R.attr.sdi_application_image_placeholder_album).resourceId);
		// skip the fade for artwork that has already faded in
		imageView.setFadeIn(!(isFadeInTrackingEnabled() && hasFadedIn(releaseId)));
		// Requests the cover cropped to imageSize by imageSize pixels, passing the release id
		// along with the URL.
		SDIVolleyImageLoaderUtil.loadCroppedView(imageView, imageUrl, 0, releaseId, false, imageSize, imageSize);
	}

	private void updateBuyButtonStyle(final RowWrapper wrapper, final SDIChartRelease chartRelease) {
		// Bold marks a release that is on sale; the other branch resets to the default typeface,
		// which a recycled row needs after it showed a sale item.
		wrapper.mBuyButton.setTypeface(chartRelease.isOnSale() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}

	private void attachBuyClickListener(final RowWrapper wrapper, final SDIChartRelease chartRelease) {

		wrapper.mBuyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
			}
		});
	}

	@Override
	protected void bindRow(final RowWrapper wrapper, final SDIChartRelease chartRelease) {

		// Shared purchasable-row binding runs first; the steps below then set this row's own text,
		// layout and button fields.
		SDIShopItemRowUtil.bindPurchasableRow(getContext(), wrapper, chartRelease);

		// Null fields become empty strings so a recycled row never keeps the previous release's
		// text.
		wrapper.mTitleTextView.setText(chartRelease.getTitle() != null ? SDIHtmlUtil.unescapeHtml(chartRelease.getTitle()) : "");
		wrapper.mArtistTextView.setText(chartRelease.getArtistName() != null ? SDIHtmlUtil.unescapeHtml(chartRelease.getArtistName()) : "");
		final String chartNumber = chartRelease.getChartNumber() != null ? SDIHtmlUtil.unescapeHtml(chartRelease.getChartNumber()) : "";
		wrapper.mChartNumberTextView.setText(chartNumber);
		// With no chart position the column shrinks to 8dp wide and 1px high, leaving a small gap;
		// for example at a display density of 2.0 the width is round(8 × 2.0) = 16 pixels.
		if (TextUtils.isEmpty(chartNumber)) {

			final int pixelWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					getContext().getResources().getDisplayMetrics()));
			wrapper.mChartNumberTextView.setLayoutParams(new LinearLayout.LayoutParams(pixelWidth, 1));
		} else if (wrapper.mChartNumberLayoutParams != null) {
			// Restores the inflated params, undoing a shrink left by an earlier bind of this
			// recycled row.
			wrapper.mChartNumberTextView.setLayoutParams(wrapper.mChartNumberLayoutParams);
		}

		updateBuyButtonStyle(wrapper, chartRelease);
		bindArtwork(wrapper, chartRelease);
		attachBuyClickListener(wrapper, chartRelease);
		// Only the release being bought shows the progress bar; every other row hides it with GONE
		// so it takes no space.
		final boolean isDownloading = buyingReleaseId == chartRelease.getReleaseId();
		wrapper.mBuyProgressBar.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
	}

}
