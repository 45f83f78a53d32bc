/*
 * Shows basket items as rows with the cover image, the title with an optional version in
 * parentheses, the artist, the price and the package description. The constructor works out the
 * thumbnail size once, bindRow fills the text views, and bindImage loads a square cropped cover
 * with a placeholder taken from the theme. isEnabled returns false for every row.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDIBasket;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;

/**
 * Adapter for the basket.
 */
public class SDIBasketAdapter extends SDIImageFadeUtil.ImageFadeInArrayAdapter<SDIBasket.SDIBasketItem, SDIBasketAdapter.RowWrapper> {

    /**
     * Fields
     */

    private final int imageSize;
    /**
     * Reused for every row and cleared at the start of each bindRow, so the title is built without
     * a new builder each time.
     */
    private final StringBuilder titleBuilder = new StringBuilder();

    /**
     * Constructors
     */

    public SDIBasketAdapter(Context context, List<SDIBasket.SDIBasketItem> basketItems) {
        this(context, R.layout.shop_basket_item_row, basketItems);
    }

    public SDIBasketAdapter(Context context, int resourceId, List<SDIBasket.SDIBasketItem> basketItems) {
        super(RowWrapper.class, context, resourceId, basketItems);

        this.imageSize = JSADimensionUtil.getThumbnailSize(getContext());
    }

    /**
     * ArrayAdapter
     * Return false to disable list items
     */

    @Override
    public boolean areAllItemsEnabled() {
        return (true);
    }

    @Override
    public boolean isEnabled(int i) {
        // No position is enabled, so rows cannot be selected or clicked.
        return (false);
    }

    /**
     * Methods
     */

    private void bindImage(RowWrapper rowWrapper, SDIBasket.SDIBasketItem basketItem) {

        String imageUrl = basketItem.getCoverUrl();
        // The release id keys both the fade-in tracking and the image load.
        long id = basketItem.getReleaseSdiId();

        SDIVolleyNetworkImageView imageView = rowWrapper.getImageView();
        // The placeholder comes from a theme attribute, so it changes with the application theme.
        imageView.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getContext(),
                uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album).resourceId);
        imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(id));

        // Requests a cover cropped to imageSize by imageSize.
        SDIVolleyImageLoaderUtil.loadCroppedView(imageView, imageUrl, 0, id, false, imageSize, imageSize);
    }

    /**
     * ImageFadeInArrayAdapter
     */

    @Override
    protected void bindRow(RowWrapper rowWrapper, SDIBasket.SDIBasketItem basketItem) {

        // Clears the shared builder before appending the unescaped item name.
        this.titleBuilder.delete(0, titleBuilder.length()).append(SDIHtmlUtil.unescapeHtml(basketItem.getItemName()));

        if (!TextUtils.isEmpty(basketItem.getVersion())) {
            // A non-empty version is appended in parentheses, for example "Song" and "Remix" give
            // "Song (Remix)"; a null or empty version adds nothing.
            titleBuilder.append(" (").append(SDIHtmlUtil.unescapeHtml(basketItem.getVersion())).append(")");
        }

        rowWrapper.mTitleTextView.setText(this.titleBuilder);
        rowWrapper.mArtistNameTextView.setText(SDIHtmlUtil.unescapeHtml(basketItem.getArtistName()));
        rowWrapper.mPriceTextView.setText(basketItem.getFormattedItemPrice());

        rowWrapper.mPackageTextView.setText(basketItem.getPackageDescription());

        bindImage(rowWrapper, basketItem);
    }

    /**
     * Row wrapper
     */

    protected static class RowWrapper extends SDIImageFadeUtil.ImageFadeInRowWrapper {

        /**
         * Fields
         */

        private final TextView mArtistNameTextView;
        private final TextView mTitleTextView;
        private final TextView mPriceTextView;
        private final TextView mPackageTextView;
        private final ImageView mImageView;

        /**
         * Constructors
         */

        public RowWrapper(View row) {
            super(row);

            // All five views are looked up once, when the wrapper is built, so the row layout must
            // contain every one of these ids.
            this.mArtistNameTextView = (TextView) mRow.findViewById(R.id.artist_textview);
            this.mTitleTextView = (TextView) mRow.findViewById(R.id.title_textview);
            this.mPriceTextView = (TextView) mRow.findViewById(R.id.purchase_price_textview);
            this.mPackageTextView = (TextView) mRow.findViewById(R.id.package_textview);
            this.mImageView = (ImageView) mRow.findViewById(R.id.release_cover_imageview);
        }

        protected ImageView findImageView(View row) {
            return (this.mImageView);
        }

        @Override
        protected SDIVolleyNetworkImageView getImageView() {
            // The cover view must be an SDIVolleyNetworkImageView for this cast to succeed.
            return ((SDIVolleyNetworkImageView) this.mImageView);
        }
    }
}
