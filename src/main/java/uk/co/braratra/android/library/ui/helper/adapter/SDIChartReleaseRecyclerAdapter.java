package uk.co.braratra.android.library.ui.helper.adapter;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIChartRelease;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;

/**
 * The top albums chart: chart number, cover, title, artist and price of each release. A tap on a
 * row or its buy button is logged ("Top albums") and handed to the listener.
 */
public class SDIChartReleaseRecyclerAdapter extends SDIImageFadeUtil.ImageFadeInRecyclerAdapter<SDIChartRelease, SDIChartReleaseRecyclerAdapter.ViewHolder> {

    /**
     * Implemented by the host to react when a chart release row is clicked.
     */
    public interface AdapterListener {
        /**
         * Method called when a release is clicked.
         * @param release the selected release.
         */
        public void onReleaseSelected(final SDIChartRelease release);
    }

    @Inject
    SDIRuntimeConfig mRuntimeConfig;

    private final Fragment mFragment;
    private final AdapterListener mListener;
    private final int mImageSize;
    /**
     * The release whose purchase is running (its row shows a spinner).
     */
    private long mBuyingReleaseId = -1;

    /**
     * The fragment's activity is the context, so the fragment must be attached.
     */
    public SDIChartReleaseRecyclerAdapter(final Fragment fragment, final List<SDIChartRelease> chartReleases, final AdapterListener listener) {
        super(ViewHolder.class, fragment.getActivity(), R.layout.generic_item_row, chartReleases);
        SDIApplication.getObjectGraph().inject(this);
        mFragment = fragment;
        mListener = listener;
        mImageSize = JSADimensionUtil.getThumbnailSize(getContext());
    }

    public void setBuyingReleaseId(final long buyingReleaseId) {
        mBuyingReleaseId = buyingReleaseId;
        notifyDataSetChanged();
    }

    @Override
    protected void onBindCustomViewHolder(final JSACustomViewHolder holder, final int position) {
        bindRow((ViewHolder) holder, getItem(position));
    }

    protected void bindRow(final ViewHolder holder, final SDIChartRelease chartRelease) {
        SDIShopItemRowUtil.bindPurchasableRow(getContext(), holder, chartRelease);

        holder.mTitleTextView.setText(chartRelease.getTitle() != null ? SDIHtmlUtil.unescapeHtml(chartRelease.getTitle()) : "");
        holder.mArtistTextView.setText(chartRelease.getArtistName() != null ? SDIHtmlUtil.unescapeHtml(chartRelease.getArtistName()) : "");
        final String chartNumber = chartRelease.getChartNumber() != null ? SDIHtmlUtil.unescapeHtml(chartRelease.getChartNumber()) : "";
        holder.mChartNumberTextView.setText(chartNumber);
        // Without a chart number the column keeps a small gap (8dp wide).
        if (TextUtils.isEmpty(chartNumber)) {
            final int pixelWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics()));
            holder.mChartNumberTextView.setLayoutParams(new LinearLayout.LayoutParams(pixelWidth, 1));
        } else {
            holder.mChartNumberTextView.setLayoutParams(holder.mChartNumberLayoutParams);
        }

        // Cover.
        final long releaseId = chartRelease.getReleaseId();
        final SDIVolleyNetworkImageView imageView = holder.getImageView();
        imageView.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album).resourceId);
        imageView.setFadeIn(!(isFadeInTrackingEnabled() && hasFadedIn(releaseId)));
        SDIVolleyImageLoaderUtil.loadCroppedView(imageView, chartRelease.getCoverUrl(), 0, releaseId, false, mImageSize, mImageSize);

        // Buy button: bold while on sale; the row's tap opens the release either way.
        holder.mBuyButton.setTypeface(chartRelease.isOnSale() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.mBuyButton.setVisibility(chartRelease.isPurchasable() ? View.VISIBLE : View.INVISIBLE);
        holder.mBuyProgressBar.setVisibility(mBuyingReleaseId == releaseId ? View.VISIBLE : View.GONE);

        /**
         * Click handler for one chart release row. It logs the click under "Top albums" before notifying
         * the listener.
         */
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(final View v) {
                SDIAnalyticsUtil.logReleaseClick("Top albums");
                // The listener is read from the adapter at click time, not at bind time.
                mListener.onReleaseSelected(chartRelease);
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.mBuyButton.setOnClickListener(clickListener);
    }

    /**
     * A generic_item_row.
     */
    public static class ViewHolder extends SDIImageFadeUtil.ImageFadeInViewHolder implements SDIShopItemRowUtil.PurchasableRowWrapper {
        final TextView mTitleTextView;
        final TextView mChartNumberTextView;
        final ViewGroup.LayoutParams mChartNumberLayoutParams;
        final TextView mArtistTextView;
        final Button mBuyButton;
        final ProgressBar mBuyProgressBar;
        final ImageView mImageView;

        public ViewHolder(final View itemView) {
            super(itemView);
            mTitleTextView = (TextView) itemView.findViewById(R.id.primary_textview);
            mChartNumberTextView = (TextView) itemView.findViewById(R.id.number_textview);
            mChartNumberLayoutParams = mChartNumberTextView.getLayoutParams();
            mArtistTextView = (TextView) itemView.findViewById(R.id.secondary_textview);
            mBuyButton = (Button) itemView.findViewById(R.id.buy_item_button);
            mBuyProgressBar = (ProgressBar) itemView.findViewById(R.id.buy_progress_small);
            mImageView = (ImageView) itemView.findViewById(R.id.release_icon);
        }

        @Override
        protected ImageView findImageView(final View itemView) {
            return mImageView;
        }

        @Override
        public SDIVolleyNetworkImageView getImageView() {
            return (SDIVolleyNetworkImageView) mImageView;
        }

        @Override
        public TextView getBuyButton() {
            return mBuyButton;
        }
    }
}
