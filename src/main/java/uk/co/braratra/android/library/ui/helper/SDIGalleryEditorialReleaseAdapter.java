/*
 * Turns a list of releases into Gallery cells by overriding hooks of ImageFadeInArrayAdapter.
 * newView makes each cell a square of thumbnailSize, updateRow sets the cell's view id to its
 * position, and bindRow fills the texts and starts a cropped cover load keyed by the release id.
 * Before getView hands a recycled view to the superclass, it calls resetRow on that view's
 * wrapper. RowWrapper looks up a row's sub-views once, so that later binds can reuse them.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;

/**
 * An adapter populating the items of a Gallery, one release per item.
 */
public class SDIGalleryEditorialReleaseAdapter extends
        SDIImageFadeUtil.ImageFadeInArrayAdapter<SDIShopRelease, SDIGalleryEditorialReleaseAdapter.RowWrapper> {

    protected int thumbnailSize;

    @SuppressWarnings("unchecked")
    public SDIGalleryEditorialReleaseAdapter(final Context context, final List<? extends SDIShopRelease> releases) {
        // The wildcard list is cast to the superclass's element type. The suppressed unchecked
        // warning covers this cast, and it lets callers pass a list of any SDIShopRelease subtype.
        super(RowWrapper.class, context, R.layout.gallery_editorial_release_row, (List<SDIShopRelease>) releases);
        // The size is computed once here and then used for both the cell's layout params and the
        // crop size of the image request, so each image is requested at the same square size as
        // its cell.
        this.thumbnailSize = JSADimensionUtil.getThumbnailSize(context);
    }

    @Override
    protected View newView(int position, ViewGroup parent) {
        View row = super.newView(position, parent);
        // The parent is a Gallery, so the row gets Gallery.LayoutParams. Width and height are both
        // thumbnailSize, which gives a square cell.
        row.setLayoutParams(new Gallery.LayoutParams(thumbnailSize, thumbnailSize));
        return row;
    }

    @Override
    protected void updateRow(RowWrapper rowWrapper, int position) {
        super.updateRow(rowWrapper, position);
        // The row's view id equals its adapter position, so the third release's row gets id 2.
        rowWrapper.getRow().setId(position);
    }

    @Override
    protected void bindRow(RowWrapper viewWrapper, SDIShopRelease shopRelease) {
        // The layout may lack a chart number view. When the view is present, it is always hidden
        // in this adapter.
        if (viewWrapper.mChartNumberTextView != null) {
            viewWrapper.mChartNumberTextView.setVisibility(View.GONE);
        }

        // The release id is the key for both fade tracking and the image request.
        long releaseId = shopRelease.getId();
        String coverUrl = shopRelease.getImageUrl();

        if (shopRelease.getTitle() != null) {
            viewWrapper.mTitleTextView.setText(shopRelease.getTitle());
        }

        if (shopRelease.getArtistName() != null) {
            viewWrapper.mArtistNextView.setText(shopRelease.getArtistName());
        }

        if (shopRelease.getFormatName() != null) {
            // The view named for price shows the release's format name here.
            viewWrapper.mPriceTextView.setText(shopRelease.getFormatName());
        }

        SDIVolleyNetworkImageView imageView = viewWrapper.getImageView();
        // The placeholder is resolved from a theme attribute on every bind, so it follows the
        // current context's theme.
        imageView.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_player_background_large).resourceId);
        // Fade-in is on when tracking is disabled or this release id has not faded in yet. With
        // tracking on and the release already faded, the flag is false, so a re-bind does not fade
        // again.
        imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(releaseId));
        SDIVolleyImageLoaderUtil.loadCroppedView(imageView, coverUrl, 0, releaseId, false,
                thumbnailSize, thumbnailSize);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tag of a recycled view is expected to be the RowWrapper set for that row.
        if (convertView != null) {
            resetRow((RowWrapper) convertView.getTag());
        }
        return super.getView(position, convertView, parent);
    }


    /**
     * Thin row wrapper class that can be cached to avoid repeated view look-ups.
     */
    public static class RowWrapper extends

            SDIImageFadeUtil.ImageFadeInRowWrapper {
        private final TextView mTitleTextView;
        private final TextView mArtistNextView;
        private final ImageView mImageView;
        private final TextView mPriceTextView;
        private final TextView mChartNumberTextView;


        /**
         * Constructs the row from a row view.
         *
         * @param row a row from an adapter view, to be wrapped.
         */
        public RowWrapper(final View row) {
            super(row);

            // Grab any sub-views that are of interest.
            mTitleTextView = (TextView) row.findViewById(uk.co.braratra.android.R.id.top_textview);
            mArtistNextView = (TextView) row.findViewById(uk.co.braratra.android.R.id.bottom_textview);
            mPriceTextView = (TextView) row.findViewById(uk.co.braratra.android.R.id.price_textview);
            mChartNumberTextView = (TextView) row.findViewById(uk.co.braratra.android.R.id.number_textview);

            // findImageView reads getRow() instead of its parameter, so it has to run after
            // super(row). Subclasses can override it.
            mImageView = findImageView(row);
        }

        protected ImageView findImageView(View row) {
            ImageView imageView = (ImageView) getRow().findViewById(R.id.cover_imageview);
            // FIT_CENTER shows the whole cover inside the square cell without cropping it by
            // scale.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return imageView;
        }

        @Override
        protected SDIVolleyNetworkImageView getImageView() {
            return (SDIVolleyNetworkImageView) mImageView;
        }

    }
}
