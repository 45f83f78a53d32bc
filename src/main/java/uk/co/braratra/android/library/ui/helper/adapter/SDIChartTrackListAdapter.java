/*
 * Binds chart-track rows in a list. Each row shows a title with an optional version, an artist
 * name, a chart position, a buy button and, when enabled, a thumbnail. bindRow lets
 * SDIShopItemRowUtil fill the RowWrapper first, then overwrites the text, typeface, click handler,
 * progress bar and image. A buy click either opens a package picker that targets the owning
 * fragment, or replaces the basket contents with the track and hands off to SDIUiShopHelper.
 * purchasingTrackId is set from outside and read only during binding, so a row's progress bar
 * changes when that row is next bound.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.JSAFontCache;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.eo.SDIChartTrack;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.model.SDIBasketModel;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIShopSelectPackageDialogFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIPurchaseUtil;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;

public class SDIChartTrackListAdapter extends SDIImageFadeUtil.ImageFadeInArrayAdapter<SDIChartTrack, SDIChartTrackListAdapter.RowWrapper> {

    /**
     * Thumbnail edge length in pixels, passed to the image loader as both width and height.
     */
    private int imageSize;
    /**
     * Width given to the chart number view when the track has no chart position, so an empty
     * number column stays narrow; computed once from 8 dp.
     */
    private int chartNumberWidth;
    private SDIPurchaseUtil.OnCurrentPurchaseListener purchaseListener;
    /**
     * Track id whose purchase is in progress; a row shows its progress bar only when its track id
     * equals this value, which starts at 0.
     */
    private long purchasingTrackId;
    private boolean useAlternateArtist;
    /**
     * When false, bindRow never loads an image.
     */
    private boolean showImages;
    /**
     * Source tag passed to the buy-click analytics call.
     */
    private String analyticsSource;
    /**
     * Owner used as the picker dialog's target, for its fragment manager, and for the basket
     * hand-off after a direct add.
     */
    private Fragment fragment;

    /**
     * The fragment's activity is the context, so the fragment must be attached; it also receives
     * the package picker's result (request code 304).
     */
    public SDIChartTrackListAdapter(final Fragment fragment, final List<SDIChartTrack> chartTracks, final boolean showImages, final boolean useAlternateArtist, final String analyticsSource, final SDIPurchaseUtil.OnCurrentPurchaseListener purchaseListener) {
        super(RowWrapper.class, fragment.getActivity(), uk.co.braratra.android.R.layout.generic_item_row, chartTracks);
        this.fragment = fragment;
        this.imageSize = JSADimensionUtil.getThumbnailSize(getContext());
        this.chartNumberWidth = JSADimensionUtil.dipToPixels(8.0f, getContext());
        this.showImages = showImages;
        this.useAlternateArtist = useAlternateArtist;
        this.analyticsSource = analyticsSource;
        this.purchaseListener = purchaseListener;
    }

    /**
     * Takes effect on the next bind.
     */
    public void setPurchasingTrackId(final long purchasingTrackId) {
        this.purchasingTrackId = purchasingTrackId;
    }

    @Override
    protected void bindRow(RowWrapper rowWrapper, final SDIChartTrack track) {
        // The shared purchasable-row binding runs first, so the steps below override any title,
        // artist or button state it sets.
        SDIShopItemRowUtil.bindPurchasableRow(getContext(), rowWrapper, track);

        // get primary text (track title and version name if exists)
        String primaryText = track.getTitle();
        String versionName = track.getVersion();
        // A null title yields an empty string even when a version exists. Otherwise the version is
        // appended in brackets only if non-empty: title "Song" with version "Live" gives "Song
        // (Live)", and version "" leaves "Song".
        if (primaryText == null) {
            primaryText = "";
        }
        else if (versionName != null && versionName.length() != 0) {
            primaryText += " (" + versionName + ")";
        }
        rowWrapper.mTitleTextView.setText(SDIHtmlUtil.unescapeHtml(primaryText));

        // Only one of the two artist sources is shown; a null name sets empty text, so a reused
        // row does not keep the previous track's artist.
        if (!useAlternateArtist) {
            // use the default artist name
            rowWrapper.mArtistTextView.setText(track.getArtistName() != null ? SDIHtmlUtil.unescapeHtml(track.getArtistName()) : "");
        }
        else {
            // use the alternate source for the artist name
            rowWrapper.mArtistTextView.setText(track.getAlternateArtistName() != null ? SDIHtmlUtil.unescapeHtml(track.getAlternateArtistName()) : "");
        }

        String chartNumber = track.getChartPosition();
        chartNumber = chartNumber != null ? SDIHtmlUtil.unescapeHtml(chartNumber) : "";
        rowWrapper.mChartNumberTextView.setText(chartNumber);

        // Rows are reused, so both branches set the width. An empty position shrinks the view to
        // chartNumberWidth, and a non-empty one restores the width captured when the row was
        // inflated.
        if (TextUtils.isEmpty(chartNumber)) {
            rowWrapper.mChartNumberTextView.getLayoutParams().width = chartNumberWidth;
        }
        else {
            rowWrapper.mChartNumberTextView.getLayoutParams().width = rowWrapper.mChartNumberDefaultWidth;
        }

        applyBuyButtonTypeface(rowWrapper, track);
        setBuyButtonClickListener(rowWrapper, track);

        // Compared on every bind so that a reused row hides a progress bar left over from another
        // track.
        boolean isCurrentTrackPurchase = purchasingTrackId == track.getTrackId();
        rowWrapper.mPurchaseProgressBar.setVisibility(isCurrentTrackPurchase ? View.VISIBLE : View.GONE);

        // With images off or no image URL, this method does not touch the image view.
        if (showImages && track.getImageUrl() != null) {
            loadTrackImage(rowWrapper, track);
        }
    }

    /**
     * Load the track image.
     *
     * @param rowWrapper row wrapper
     * @param track      track
     */
    private void loadTrackImage(RowWrapper rowWrapper, SDIChartTrack track) {
        String imageUrl = track.getImageUrl();
        SDIVolleyNetworkImageView networkImageView = rowWrapper.getImageView();

        // resolve default image
        TypedValue typedValue = JSAResourceUtil.resolveAttribute(getContext(), R.attr.sdi_application_image_placeholder_album);
        // The placeholder comes from the theme attribute sdi_application_image_placeholder_album,
        // so each theme can supply its own.
        networkImageView.setDefaultImageResId(typedValue.resourceId);

        // fade in if enabled (prevents multiple fade-ins if previously faded in)
        boolean fadeIn = !isFadeInTrackingEnabled() || !hasFadedIn(track.getTrackId());
        networkImageView.setFadeIn(fadeIn);
        SDIVolleyImageLoaderUtil.loadFixedSizeView(networkImageView, imageUrl, imageSize, imageSize);
    }

    /**
     * Apply the correct typeface for the buy now button.
     *
     * @param rowWrapper row wrapper
     * @param track      track
     */
    private void applyBuyButtonTypeface(RowWrapper rowWrapper, SDIChartTrack track) {
        Typeface newTypeface;
        // On-sale tracks get the medium font and all others the platform default. Both branches
        // assign, so a reused row never keeps the previous track's font.
        if (track.isOnSale()) {
            Context context = SDIApplication.getAppContext();
            // If the application context is a JSAFontCache, the font comes from that cache;
            // otherwise a new Typeface is created from assets on each bind.
            if (context instanceof JSAFontCache) {
                JSAFontCache fontCache = (JSAFontCache) context;
                newTypeface = fontCache.getTypeface(context, "Roboto-Medium.ttf");
            }

            else {
                newTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
            }
        }

        else {
            newTypeface = Typeface.DEFAULT;
        }

        rowWrapper.mBuyButton.setTypeface(newTypeface);
    }

    /**
     * Set the click listener for the buy button.
     *
     * @param rowWrapper row wrapper
     * @param track      track
     */
    private void setBuyButtonClickListener(RowWrapper rowWrapper, final SDIChartTrack track) {
        // Each bind replaces the listener, so the captured track is always the row's current
        // track.
        rowWrapper.mBuyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The purchase listener is told of the click before any package choice, even when
                // the picker dialog is shown afterwards.
                if (purchaseListener != null) {
                    purchaseListener.onPurchase(track.getTrackId());
                }

                SDIAnalyticsUtil.logBuyButtonClick(analyticsSource);

                List<SDIPackage> packages = null;
                Long packageId = null;

                // Without packages, packageId stays null and the track goes to the basket with no
                // package.
                if (track != null && !JSAArrayUtil.isNullOrEmpty(track.getPackages())) {
                    // With the high-quality filter on, only the filtered packages count; otherwise
                    // a copy of the full list is used.
                    if (SDIApplication.getRuntimeConfig().isHighQualityFilterEnabled()) {
                        packages = SDIPackage.Util.filterHighQuality(track.getPackages());
                    }
                    else {
                        packages = new ArrayList<SDIPackage>(track.getPackages());
                    }

                    int optionCount = packages.size();
                    // A single option is picked automatically, and zero options leave packageId
                    // null.
                    if (optionCount == 1) {
                        packageId = packages.get(0).getSdiId();
                    }
                    else if (optionCount > 1) {
                        // Several options open the picker and return early, so nothing is added to
                        // the basket until a package is chosen there.
                        SDIShopSelectPackageDialogFragment fragment = SDIShopSelectPackageDialogFragment.newInstance(track, getContext().getString(uk.co.braratra.android.R.string.purchase_options));
                        fragment.setTargetFragment(SDIChartTrackListAdapter.this.fragment, 304);
                        fragment.show(SDIChartTrackListAdapter.this.fragment.getFragmentManager(), "SELECT_PACKAGE_DIALOG");
                        return;
                    }
                }

                SDIBasketModel basketModel = SDIUiApplication.getUiInstance().getBasketModel();
                // The basket is cleared first, so afterwards it holds only this track.
                basketModel.clearBasket();
                basketModel.addChartTrack(track, packageId);
                SDIUiShopHelper.handleItemAddedToBasket(SDIChartTrackListAdapter.this.fragment);
            }

        });

    }

    // ------------------------------
    // RowWrapper
    // ------------------------------

    /**
     * Row wrapper. (Specific to this adapter as it includes a chart number reference)
     */
    protected static class RowWrapper extends SDIImageFadeUtil.ImageFadeInRowWrapper implements SDIShopItemRowUtil.PurchasableRowWrapper {

        /** Textview -- Chart number */
        private final TextView mChartNumberTextView;

        /** Textview -- Main info */
        private final TextView mTitleTextView;

        /** Textview -- Artist info */
        private final TextView mArtistTextView;

        /** Button -- Buy now */
        private final Button mBuyButton;

        /** Progressbar -- Indicates purchase is in progress */
        private final ProgressBar mPurchaseProgressBar;

        /** Imageview */
        private final ImageView mImageView;

        /** Chart number width as inflated from the layout */
        private final int mChartNumberDefaultWidth;

        /**
         * Captures the chart number view's layout width before any bind changes it; bindRow
         * restores that width for rows that have a chart position.
         */
        public RowWrapper(View baseView) {
            super(baseView);
            this.mTitleTextView = (TextView) mRow.findViewById(uk.co.braratra.android.R.id.primary_textview);
            this.mChartNumberTextView = (TextView) mRow.findViewById(uk.co.braratra.android.R.id.number_textview);
            this.mArtistTextView = (TextView) mRow.findViewById(uk.co.braratra.android.R.id.secondary_textview);
            this.mBuyButton = (Button) getRow().findViewById(uk.co.braratra.android.R.id.buy_item_button);
            this.mPurchaseProgressBar = (ProgressBar) getRow().findViewById(uk.co.braratra.android.R.id.buy_progress_small);
            this.mImageView = (ImageView) getRow().findViewById(uk.co.braratra.android.R.id.release_icon);
            this.mChartNumberDefaultWidth = mChartNumberTextView.getLayoutParams().width;
        }

        @Override
        protected ImageView findImageView(View item) {
            return mImageView;
        }

        /**
         * Always use <tt>SDIVolleyNetworkImageView</tt> for row display.
         *
         * @return image view
         */
        @Override
        protected SDIVolleyNetworkImageView getImageView() {
            // The layout's release_icon view must be an SDIVolleyNetworkImageView, or this cast
            // throws ClassCastException.
            return (SDIVolleyNetworkImageView) mImageView;
        }


        @NonNull
        @Override
        public Button getBuyButton() {
            return mBuyButton;
        }
    }

}
