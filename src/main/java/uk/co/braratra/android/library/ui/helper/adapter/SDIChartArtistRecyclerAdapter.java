/*
 * Shows chart artists as list rows with a fade-in image. bindItem writes the unescaped name and
 * chart number, collapses the number column when there is no number, then calls loadArtistImage,
 * which shows a themed placeholder or requests the thumbnail. The ViewHolder hides the buy layout
 * and secondary text once. It also keeps the number view's original layout params, so a collapsed
 * row can be restored when it is reused.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;

import java.util.List;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDIChartArtist;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;

public class SDIChartArtistRecyclerAdapter extends SDIImageFadeUtil.ImageFadeInRecyclerAdapter<SDIChartArtist, SDIChartArtistRecyclerAdapter.ViewHolder> {

    private final Fragment fragment;
    private final int imageSize;

    public SDIChartArtistRecyclerAdapter(final Fragment fragment, final List<SDIChartArtist> chartReleases) {
        super(SDIChartArtistRecyclerAdapter.ViewHolder.class, fragment.getActivity(), R.layout.generic_item_row, chartReleases);
        this.fragment = fragment;

        // The thumbnail size is read once from the context and used for every image request.
        this.imageSize = JSADimensionUtil.getThumbnailSize(getContext());
    }

    @Override protected void onBindCustomViewHolder(final JSACustomViewHolder holder, final int position) {
        bindItem((SDIChartArtistRecyclerAdapter.ViewHolder) holder, position);
    }

    protected void bindItem(final SDIChartArtistRecyclerAdapter.ViewHolder holder, final int position) {

        SDIChartArtist chartArtist = getItem(position);

        // A null name gives empty text, so a reused row does not keep the previous artist's name.
        holder.mPrimaryTextView.setText(chartArtist.getName() != null ? SDIHtmlUtil.unescapeHtml(chartArtist.getName()) : "");

        final String label = chartArtist.getChartNumber() != null ? SDIHtmlUtil.unescapeHtml(chartArtist.getChartNumber()) : "";
        holder.mChartNumberTextView.setText(label);
        if (TextUtils.isEmpty(label)) {
            // With no label the number view becomes 8dp wide and 1 pixel high, keeping a fixed gap
            // before the name; at density 2.0 that is Math.round(16.0) = 16 pixels, and at 1.5 it
            // is 12.
            final int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics()));
            holder.mChartNumberTextView.setLayoutParams(new LinearLayout.LayoutParams(size, 1));
        } else {
            // Restores the params saved in the holder's constructor; without this, a row once
            // collapsed would stay 8dp wide for an artist that has a number.
            holder.mChartNumberTextView.setLayoutParams(holder.mChartNumberLayoutParams);
        }

        loadArtistImage(holder, chartArtist);
    }

    private void loadArtistImage(final SDIChartArtistRecyclerAdapter.ViewHolder holder, final SDIChartArtist chartArtist) {
        final String imageUrl = chartArtist.getImageUrl();
        // A null or empty URL makes no request and shows the artist placeholder.
        if (TextUtils.isEmpty(imageUrl)) {
            // The current theme must define sdi_application_image_placeholder_artist, since its
            // resource id is used directly.
            holder.getImageView().setImageResource(JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_artist).resourceId);
            return;
        }

        long artistId = chartArtist.getId();
        int placholderId = JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_artist).resourceId;

        final SDIVolleyNetworkImageView imageView = holder.getImageView();
        // The same themed placeholder is given to the view before loadViewImage starts the request
        // at imageSize.
        imageView.setDefaultImageResId(placholderId);
        SDIVolleyImageLoaderUtil.loadViewImage(getContext(), imageView, imageUrl, 0, artistId, imageSize);
    }

    /**
     * A generic_item_row: the artist's name, chart number and image.
     */
    public static class ViewHolder extends SDIImageFadeUtil.ImageFadeInViewHolder {
        TextView mPrimaryTextView;
        TextView mSecondaryTextView;
        TextView mChartNumberTextView;
        ViewGroup.LayoutParams mChartNumberLayoutParams;
        View mBuyLayout;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // Saved before any bind changes the params, so it holds the layout's own values.
            mChartNumberLayoutParams = mChartNumberTextView.getLayoutParams();
            // An artist row has nothing to buy.
            mBuyLayout.setVisibility(View.GONE);
            mSecondaryTextView.setVisibility(View.GONE);
        }

        @Override
        protected ImageView findImageView(final View itemView) {
            return (ImageView) itemView.findViewById(R.id.release_icon);
        }

        @Override
        public SDIVolleyNetworkImageView getImageView() {
            // Looks the view up by id on each call rather than keeping it; release_icon must be an
            // SDIVolleyNetworkImageView for the cast.
            return (SDIVolleyNetworkImageView) findImageView(itemView);
        }
    }
}
