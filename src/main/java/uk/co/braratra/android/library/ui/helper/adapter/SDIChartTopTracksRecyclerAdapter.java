package uk.co.braratra.android.library.ui.helper.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import java.util.List;

import nz.co.jsalibrary.android.widget.JSAFontCache;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIChartTrack;
import uk.co.braratra.android.library.eo.model.SDIPackaged;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;

/** Adapter for displaying a list of top tracks for the chart.  */
public class SDIChartTopTracksRecyclerAdapter extends JSACustomArrayRecyclerAdapter<SDIChartTrack, SDIChartTopTracksRecyclerAdapter.ViewHolder> {

    /** Listener for track option selection. */
    public static interface AdapterListener {

        /** Called when the buy button of a track is clicked. */
        public void onTrackSelected(final SDIChartTrack track);

    }

    /** Our fragment reference. */
    private final Fragment fragment;

    /** The id of the track which is mid purchase. */
    private long purchasingTrackId;

    /** Our analytic label for this chart. */
    private final String analyticsLabel;

    /** Our listener. */
    private final AdapterListener listener;

    /** We display our position optionally depending on its parent usage */
    private final boolean showPosition;

    /**
     * @param fragment the {@link android.support.v4.app.Fragment} hosting the list.
     * @param tracks the {@link List} of {@link uk.co.braratra.android.library.eo.SDIChartTrack} objects to display.
     * @param analyticsLabel our label for analytics tracking.
     * @param listener our listener reference.
     * @param showPosition whether to show the list position for tracks without a chart position.
     */
    public SDIChartTopTracksRecyclerAdapter(final Fragment fragment, final List<SDIChartTrack> tracks, final String analyticsLabel, final AdapterListener listener, final boolean showPosition) {
        // The context comes from fragment.getActivity(), so the fragment must be attached.
        // listener is called on every buy click without a null check.
        super(SDIChartTopTracksRecyclerAdapter.ViewHolder.class, fragment.getActivity(), R.layout.shop_release_track_row, tracks);
        this.fragment = fragment;
        this.analyticsLabel = analyticsLabel;
        this.listener = listener;
        this.showPosition = showPosition;
    }

    @Override protected void onBindCustomViewHolder(final JSACustomViewHolder holder, final int position) {
        bindItem((SDIChartTopTracksRecyclerAdapter.ViewHolder) holder, position);
    }

    protected void bindItem(final SDIChartTopTracksRecyclerAdapter.ViewHolder holder, final int position) {
        final SDIChartTrack chartTrack = getItem(position);
        SDIShopItemRowUtil.bindPurchasableRow(getContext(), holder, chartTrack);

        // Null title gives an empty name. A null or empty version gives the title alone. Otherwise
        // "Song" and "Live" give "Song (Live)".
        final String title = chartTrack.getTitle();
        final String version = chartTrack.getVersion();
        String trackName = "";
        if (title == null) {
            trackName = "";
        } else if (version == null || version.length() == 0) {
            trackName = title;
        } else {
            trackName = String.format("%s (%s)", title, version);
        }

        holder.mTitleTextView.setText(SDIHtmlUtil.unescapeHtml(trackName));

        // A chart position wins. Without one, showPosition numbers rows from 1 (position 0 shows
        // "1"); otherwise the number stays blank.
        String trackNumber = "";
        if (chartTrack.getChartPosition() != null) {
            trackNumber = SDIHtmlUtil.unescapeHtml(chartTrack.getChartPosition());
        } else if (showPosition) {
            trackNumber = Integer.toString(position + 1);
        }

        holder.mChartNumberTextView.setText(trackNumber);

        // Button look and click handler are set again on every bind, so a recycled row takes this
        // track's state and listener.
        updateBuyButton(holder, chartTrack);
        bindBuyClick(holder, chartTrack);

        // purchasingTrackId starts at 0. Only the row whose track id equals the stored id shows
        // the progress bar.
        final boolean isPurchasing = purchasingTrackId == chartTrack.getTrackId();
        holder.mPurchaseProgressBar.setVisibility(isPurchasing ? View.VISIBLE : View.GONE);
    }

    /**
     * Method which updates our buy button UI depending on whether or not this track can be purchased
     * @param viewHolder       the view holder of this row.
     * @param chartTrack the {@link uk.co.braratra.android.library.eo.SDIChartTrack} which this row represents.
     */
    private void updateBuyButton(final SDIChartTopTracksRecyclerAdapter.ViewHolder viewHolder, final SDIChartTrack chartTrack) {
        // Emphasized tracks use Roboto-Medium, taken from the application's font cache when there
        // is one. Otherwise it is loaded from assets on each bind.
        Typeface typeface;
        if (chartTrack.isOnSale()) {
            final Context context = SDIApplication.getAppContext();
            if (context instanceof JSAFontCache) {
                typeface = ((JSAFontCache) context).getTypeface(context, "Roboto-Medium.ttf");
            } else {
                typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
            }
        } else {
            typeface = Typeface.DEFAULT;
        }
        viewHolder.mBuyButton.setTypeface(typeface);

        final Button buyButton = viewHolder.getBuyButton();
        // Checked in order: not purchased gives orange, purchased and sold out gives red, anything
        // else gives the default button.
        int background;
        if (!chartTrack.isPurchased()) {
            background = R.drawable.shop_orange_button;
        } else if (chartTrack.isSoldOut()) {
            background = R.drawable.shop_red_button;
        } else {
            background = R.drawable.shop_button;
        }
        buyButton.setBackgroundResource(background);

        // Non-purchasable tracks show the album-only label. The button is INVISIBLE rather than
        // GONE, so it still keeps its space in the row.
        if (SDIPurchasableItem.Helper.isPurchasable((SDIPackaged) chartTrack)) {
            viewHolder.mBuyButton.setVisibility(View.VISIBLE);
            viewHolder.mAlbumOnlyTextView.setVisibility(View.GONE);
        } else {
            viewHolder.mAlbumOnlyTextView.setVisibility(View.VISIBLE);
            viewHolder.mBuyButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Method which binds the buy button click of this row to our listener
     * @param viewHolder       the view holder of this row.
     * @param chartTrack the {@link uk.co.braratra.android.library.eo.SDIChartTrack} which this row represents.
     */
    private void bindBuyClick(final SDIChartTopTracksRecyclerAdapter.ViewHolder viewHolder, final SDIChartTrack chartTrack) {
        // Replaces any listener left on a recycled button. A click logs analyticsLabel, then
        // passes this row's track to the listener.
        viewHolder.mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                SDIAnalyticsUtil.logTrackBuyClick(analyticsLabel);
                listener.onTrackSelected(chartTrack);
            }
        });
    }

    /**
     * Sets the id of the track which is currently being purchased; its row shows a progress bar.
     * @param purchasingTrackId the current track id which is being purchased.
     */
    public void setPurchasingTrackId(final long purchasingTrackId) {
        // Only rows bound after this call reflect the new id; this method triggers no rebind.
        this.purchasingTrackId = purchasingTrackId;
    }

    /**
     * A shop_release_track_row: chart number, title, buy button (or the album-only label) and the
     * purchase spinner.
     */
    public static class ViewHolder extends JSACustomViewHolder implements SDIShopItemRowUtil.PurchasableRowWrapper {
        TextView mTitleTextView;
        TextView mChartNumberTextView;
        Button mBuyButton;
        TextView mAlbumOnlyTextView;
        ProgressBar mPurchaseProgressBar;
        ProgressBar mPlayProgressBar;
        SDIDownloadButton mDownloadButton;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // Chart rows neither play nor download.
            mPlayProgressBar.setVisibility(View.GONE);
            mDownloadButton.setVisibility(View.GONE);
        }

        @Override
        public Button getBuyButton() {
            return mBuyButton;
        }
    }
}
