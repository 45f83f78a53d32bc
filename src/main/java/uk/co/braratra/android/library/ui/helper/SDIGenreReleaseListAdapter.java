/*
 * Binds release shop items into list rows. bindRow sets the HTML-unescaped title and artist, then
 * calls populateRow. populateRow loads the cover image, sets the buy button's visibility and
 * background, passes shared purchase-row binding to SDIShopItemRowUtil, and attaches a click
 * handler that sends the item to OnBuyClickListener. setItems replaces the adapter's contents, and
 * RowWrapper binds its views through ButterKnife.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.eo.SDIReleaseShopItem;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;

/**
 * A special-purpose ArrayAdapter implementation for populating Views
 * in a ListView, for rows containing a release.
 */
public class SDIGenreReleaseListAdapter extends
        SDIImageFadeUtil.ImageFadeInArrayAdapter<SDIReleaseShopItem, SDIGenreReleaseListAdapter.RowWrapper> {

    /**
     * Field initialisers run after the superclass constructor returns, so getContext() is called
     * only once that constructor has finished.
     */
    private int thumbnailSize = JSADimensionUtil.getThumbnailSize(getContext());

    private OnBuyClickListener buyClickListener;

    /**
     * Default constructor.
     *
     * @param context activity context
     * @param resource the resource file designating the layout for
     * this adapter.
     * @param itemList the item data.
     */
    public SDIGenreReleaseListAdapter(Context context, int resource, List<SDIReleaseShopItem> itemList, OnBuyClickListener onBuyClickListener) {
        super(RowWrapper.class, context, resource, itemList);
        buyClickListener = onBuyClickListener;
    }

    private void populateRow(RowWrapper rowWrapper, final SDIReleaseShopItem release) {
        String coverUrl = release.getImageUrl();

        // Set the default image for auto-loader
        SDIVolleyNetworkImageView imageView = rowWrapper.getImageView();
        imageView.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getContext(), R.attr.sdi_application_image_placeholder_album).resourceId);
        long releaseId = release.getReleaseSdiId();
        // Fade tracking here uses the release's SDI id, which is also the key passed to the image
        // request.
        imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(releaseId));
        SDIVolleyImageLoaderUtil.loadCroppedView(imageView, coverUrl, 0, releaseId, false,
                thumbnailSize, thumbnailSize);

        // The buy button is shown only for purchasable releases.
        rowWrapper.mBuyButton.setVisibility(release.isPurchasable() ? View.VISIBLE : View.GONE);

        // Populate any sub-views.
        SDIShopItemRowUtil.bindPurchasableRow(getContext(), rowWrapper, release);

        release.getFormatName();

        // The missing-preview check comes first, so an item with no preview gets the orange
        // background even if it is sold out. A sold-out item that has a preview gets red, and
        // every other item gets the default button.
        rowWrapper.mBuyButton.setBackgroundResource(
                !release.isPreviewAvailable() ? uk.co.braratra.android.R.drawable.shop_orange_button :
                        release.isSoldOut() ? uk.co.braratra.android.R.drawable.shop_red_button :
                                uk.co.braratra.android.R.drawable.shop_button);

        // Each bind attaches a new listener that captures the current item, so a recycled row
        // sends the item it now shows, not the one it showed before.
        bindBuyClick(rowWrapper, release);
    }

    private void bindBuyClick(RowWrapper rowWrapper, final SDIReleaseShopItem item) {
        rowWrapper.mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing.
                if (null != buyClickListener) {
                    buyClickListener.onBuyClick(item);
                }
            }
        });
    }

    /**
     * A null list leaves the adapter empty after clear(). Each item is added one at a time in list
     * order.
     */
    public void setItems(List<SDIReleaseShopItem> items) {
        clear();
        if (items != null) {
            for (SDIReleaseShopItem item : items) {
                add(item);
            }
        }
    }

    @Override
    protected void bindRow(RowWrapper rowWrapper, SDIReleaseShopItem item) {
        // Set data on interesting subviews.
        if (item.getTitle() != null) {
            rowWrapper.titleTextView.setText(SDIHtmlUtil.unescapeHtml(item.getTitle()));
        }
        if (item.getArtistName() != null) {
            rowWrapper.artistTextView.setText(SDIHtmlUtil.unescapeHtml(item.getArtistName()));
        }

        populateRow(rowWrapper, item);
    }

    /**
     * Thin row wrapper class that can be cached to avoid repeated view look-ups.
     */
    protected static class RowWrapper extends

            SDIImageFadeUtil.ImageFadeInRowWrapper implements SDIShopItemRowUtil.PurchasableRowWrapper {
        @InjectView(R.id.release_title_textview) protected TextView titleTextView;
        @InjectView(uk.co.braratra.android.R.id.secondary_textview) protected TextView artistTextView;
        @InjectView(uk.co.braratra.android.R.id.buy_item_button) protected Button mBuyButton;
        @InjectView(uk.co.braratra.android.R.id.release_icon) protected ImageView imageView;

        /**
         * Constructs the row from a row view.
         *
         * @param row a row from an adapter view, to be wrapped.
         */
        public RowWrapper(final View row) {
            super(row);

            // Grab any sub-views that are of interest.
            ButterKnife.inject(this, row);
            // After injection, imageView is set again through the overridable findImageView. By
            // default the lookup uses the same release_icon id.
            imageView = findImageView(row);
        }

        protected ImageView findImageView(View row) {
            return (ImageView) mRow.findViewById(uk.co.braratra.android.R.id.release_icon);
        }

        /**
         * A Button is a TextView, so mBuyButton satisfies the PurchasableRowWrapper contract.
         */
        @Nullable
        @Override
        public TextView getBuyButton() {
            return mBuyButton;
        }

        @Override
        protected SDIVolleyNetworkImageView getImageView() {
            return (SDIVolleyNetworkImageView) imageView;
        }
    }

    /**
     * The adapter calls this with the item bound to the row whose buy button was clicked.
     */
    public interface OnBuyClickListener {
        void onBuyClick(SDIReleaseShopItem releaseShopItem);
    }
}
