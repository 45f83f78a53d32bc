/*
 * Binds chart-track rows for a RecyclerView, following the list adapter's rules for title, artist,
 * chart number, typeface and image, but leaving the purchase itself to the caller.
 * onBindCustomViewHolder casts to RowHolder and runs bindRowHolder, which fills the views injected
 * by ButterKnife. For tracks that are not purchasable, it hides the buy button behind an
 * album-only label. A buy click only logs analytics and passes the track to AdapterListener.
 * purchasingTrackId is set from outside and read on each bind to show or hide the row's progress
 * bar.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.JSAFontCache;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIChartTrack;
import uk.co.braratra.android.library.eo.model.SDIPackaged;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;

public class SDIChartTrackRecyclerAdapter extends SDIImageFadeUtil.ImageFadeInRecyclerAdapter<SDIChartTrack, SDIChartTrackRecyclerAdapter.RowHolder> {

    /**
     * Receives every buy click and is called without a null check, so it must be non-null.
     */
    private final AdapterListener listener;
    private final Fragment fragment;
    private final int imageSize;
    private final int chartNumberWidth;
    /**
     * Track id whose purchase is in progress; a new value shows only after the row is rebound.
     */
    private long purchasingTrackId;
    private final boolean useAlternateArtist;
    private final boolean showImages;
    private final String analyticsSource;

    /**
     * Implemented by the host to act on a buy click; this adapter itself touches no basket and
     * shows no dialog.
     */
    public interface AdapterListener {
        void onTrackPurchaseClick(SDIChartTrack track);
    }

    /**
     * release_icon is passed to JSACustomViewHolder rather than injected, while ButterKnife.inject
     * fills the other six views.
     */
    protected static class RowHolder extends JSACustomViewHolder implements SDIShopItemRowUtil.PurchasableRowWrapper {
        @InjectView(R.id.primary_textview)
        TextView mTitleTextView;

        @InjectView(R.id.number_textview)
        TextView mChartNumberTextView;

        @InjectView(R.id.secondary_textview)
        TextView mArtistTextView;

        @InjectView(R.id.buy_item_button)
        Button mBuyButton;

        @InjectView(R.id.album_only_textview)
        TextView mAlbumOnlyTextView;

        @InjectView(R.id.buy_progress_small)
        ProgressBar mPurchaseProgressBar;

        public RowHolder(View itemView) {
            super(itemView, R.id.release_icon);
            ButterKnife.inject(this, itemView);
        }

        @Override
        public SDIVolleyNetworkImageView getImageView() {
            // The row's release_icon is an SDIVolleyNetworkImageView.
            return (SDIVolleyNetworkImageView) super.getImageView();
        }

        @Override
        public TextView getBuyButton() {
            return mBuyButton;
        }
    }

    /**
     * Defaults to showing images and using the standard artist name.
     */
    public SDIChartTrackRecyclerAdapter(Fragment fragment, List<SDIChartTrack> chartTracks, String analyticsSource, AdapterListener listener) {
        this(fragment, chartTracks, true, false, analyticsSource, listener);
    }

    public SDIChartTrackRecyclerAdapter(Fragment fragment, List<SDIChartTrack> chartTracks, boolean showImages, boolean useAlternateArtist, String analyticsSource, AdapterListener listener) {
        super(RowHolder.class, fragment.getActivity(), R.layout.generic_item_row, chartTracks);
        this.fragment = fragment;
        this.imageSize = JSADimensionUtil.getThumbnailSize(getContext());
        this.chartNumberWidth = JSADimensionUtil.dipToPixels(8.0f, getContext());
        this.useAlternateArtist = useAlternateArtist;
        this.showImages = showImages;
        this.analyticsSource = analyticsSource;
        this.listener = listener;
    }

    public void setPurchasingTrackId(long purchasingTrackId) {
        this.purchasingTrackId = purchasingTrackId;
    }

    protected void bindRowHolder(final RowHolder rowHolder, int i) {
        // The track is fetched by adapter position, so positions and the backing list must stay in
        // step.
        final SDIChartTrack track = getItem(i);
        SDIShopItemRowUtil.bindPurchasableRow(getContext(), rowHolder, track);

        // get primary text (track title and version name if exists)
        String primaryText = track.getTitle();
        String versionName = track.getVersion();
        // Same rule as the list adapter: "Song" plus version "Live" gives "Song (Live)", while a
        // null title gives "" and drops the version.
        if (primaryText == null) {
            primaryText = "";
        }
        else if (versionName != null && versionName.length() != 0) {
            primaryText += " (" + versionName + ")";
        }
        rowHolder.mTitleTextView.setText(SDIHtmlUtil.unescapeHtml(primaryText));

        if (!useAlternateArtist) {
            // use the default artist name
            rowHolder.mArtistTextView.setText(track.getArtistName() != null ? SDIHtmlUtil.unescapeHtml(track.getArtistName()) : "");
        }

        else {
            // use the alternate source for the artist name
            rowHolder.mArtistTextView.setText(track.getAlternateArtistName() != null ? SDIHtmlUtil.unescapeHtml(track.getAlternateArtistName()) : "");
        }

        String chartNumber = track.getChartPosition();
        chartNumber = chartNumber != null ? SDIHtmlUtil.unescapeHtml(chartNumber) : "";
        rowHolder.mChartNumberTextView.setText(chartNumber);
        // Unlike the list adapter, which narrows the view, an empty chart position removes it from
        // layout with GONE. Both cases are set because holders are reused.
        rowHolder.mChartNumberTextView.setVisibility(TextUtils.isEmpty(chartNumber) ? View.GONE : View.VISIBLE);

        applyBuyButtonState(rowHolder, track);
        setBuyButtonClickListener(rowHolder, track);

        // Checked on every bind so that a recycled holder hides a progress bar left over from
        // another track.
        boolean isCurrentTrackPurchase = purchasingTrackId == track.getTrackId();
        rowHolder.mPurchaseProgressBar.setVisibility(isCurrentTrackPurchase ? View.VISIBLE : View.GONE);

        // With images off, neither branch runs and the image view is left as it is.
        if (showImages && track.getImageUrl() != null) {
            loadTrackImage(rowHolder, track);
        } else if (showImages) {
            // no image address, so show the placeholder rather than a recycled image
            TypedValue typedValue = JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album);
            rowHolder.getImageView().setImageResource(typedValue.resourceId);
        }
    }

    @Override
    protected void onBindCustomViewHolder(JSACustomViewHolder jsaCustomViewHolder, int i) {
        // Relies on every holder this adapter creates being a RowHolder.
        bindRowHolder((RowHolder) jsaCustomViewHolder, i);
    }

    /**
     * Load the track image.
     *
     * @param rowHolder row wrapper
     * @param track     track
     */
    private void loadTrackImage(RowHolder rowHolder, SDIChartTrack track) {
        String imageUrl = track.getImageUrl();
        SDIVolleyNetworkImageView networkImageView = rowHolder.getImageView();

        // resolve default image
        TypedValue typedValue = JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album);
        networkImageView.setDefaultImageResId(typedValue.resourceId);

        // fade in if enabled (prevents multiple fade-ins if previously faded in)
        boolean fadeIn = !isFadeInTrackingEnabled() || !hasFadedIn(track.getTrackId());
        networkImageView.setFadeIn(fadeIn);
        SDIVolleyImageLoaderUtil.loadFixedSizeView(networkImageView, imageUrl, imageSize, imageSize);
    }

    /**
     * Apply the correct typeface for the buy now button.
     *
     * @param rowHolder row wrapper
     * @param track     track
     */
    private void applyBuyButtonState(RowHolder rowHolder, SDIChartTrack track) {
        Typeface newTypeface;
        if (track.isOnSale()) {
            Context context = SDIApplication.getAppContext();
            // If the application context is a JSAFontCache, the cached font is used; otherwise a
            // new Typeface is created from assets on each bind.
            if (context instanceof JSAFontCache) {
                JSAFontCache fontCache = (JSAFontCache) context;
                newTypeface = fontCache.getTypeface(context, "Roboto-Medium.ttf");
            } else {
                newTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
            }
        } else {
            newTypeface = Typeface.DEFAULT;
        }

        rowHolder.mBuyButton.setTypeface(newTypeface);

        // buy button / album only state
        if (!SDIPurchasableItem.Helper.isPurchasable((SDIPackaged) track)) {
            rowHolder.mAlbumOnlyTextView.setVisibility(View.VISIBLE);
            rowHolder.mBuyButton.setVisibility(View.INVISIBLE);
        } else {
            rowHolder.mBuyButton.setVisibility(View.VISIBLE);
            rowHolder.mAlbumOnlyTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Set the click listener for the buy button.
     *
     * @param rowHolder row wrapper
     * @param track     track
     */
    private void setBuyButtonClickListener(RowHolder rowHolder, final SDIChartTrack track) {
        // Each bind replaces the listener, so the captured track matches the row's current item;
        // logging happens before the host callback.
        rowHolder.mBuyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SDIAnalyticsUtil.logBuyButtonClick(analyticsSource);
                listener.onTrackPurchaseClick(track);
            }
        });

    }

}
