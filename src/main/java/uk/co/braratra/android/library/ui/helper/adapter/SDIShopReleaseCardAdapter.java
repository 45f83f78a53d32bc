package uk.co.braratra.android.library.ui.helper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.NetworkImagePackage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.eo.server.job.SDIGetReleaseInformationJob;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil;

/**
 * Adapts releases for display in cards.
 */
public class SDIShopReleaseCardAdapter<T extends SDIShopRelease> extends SDIAbsCardAdapter<T, SDIShopReleaseCardAdapter.ViewHolder> {

    /**
     * Declares no methods. The constructor only requires a non-null instance.
     */
    public interface RowClickListener<T> {

    }

    private final boolean showYear;
    private final RowClickListener<T> listener;
    private final SDIRuntimeConfig.SpanConfig spanConfig;

    // caching dateformat and calendar
    private final DateFormat offsetDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * These formats and the calendar are shared fields, and SimpleDateFormat and Calendar are not
     * thread-safe, so use them from one thread only.
     */
    private final DateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private final Calendar calendar = Calendar.getInstance();
    private int columnWidth;
    /**
     * Positions whose price has already been requested. Each position is fetched at most once for
     * the adapter's lifetime.
     */
    private Set<Integer> requestedPositions;
    private long releaseId;

    /**
     * Constructor
     *
     * @param context the current context
     * @param data    list of releases to display
     */
    @SuppressWarnings("WeakerAccess")
    public SDIShopReleaseCardAdapter(Context context, List<? extends T> data, @LayoutRes int layoutResId, RowClickListener<T> listener, SDIRuntimeConfig.SpanConfig spanConfig) {
        this(context, data, layoutResId, listener, spanConfig, false);
    }

    /**
     * Constructor
     * @param context the current context
     * @param data list of releases to display
     * @param listener listener for view events
     * @param spanConfig the span config
     */
    @SuppressWarnings("WeakerAccess")
    public SDIShopReleaseCardAdapter(Context context, List<? extends T> data, RowClickListener<T> listener, SDIRuntimeConfig.SpanConfig spanConfig) {
        this(context, data, R.layout.shop_release_card_row, listener, spanConfig, false);
    }

    private SDIShopReleaseCardAdapter(Context context, List<? extends T> data, @LayoutRes int layoutResId, RowClickListener<T> listener, SDIRuntimeConfig.SpanConfig spanConfig, boolean showYear) {
        super(ViewHolder.class, context, layoutResId, data);
        // A null listener is rejected with IllegalArgumentException.
        if (listener == null) throw new IllegalArgumentException();
        this.listener = listener;
        this.showYear = showYear;
        this.spanConfig = spanConfig;
        // Sized from the initial list only. The set grows as needed.
        requestedPositions = new HashSet<>(data.size());
        float screenWidth = JSADimensionUtil.getScreenWidth(context);
        // SMALL and TINY both use the small span value, and every other config uses the large one.
        int columnTotal = (spanConfig == SDIRuntimeConfig.SpanConfig.SMALL || spanConfig == SDIRuntimeConfig.SpanConfig.TINY) ? getContext().getResources().getInteger(R.integer.card_span_size_small) : getContext().getResources().getInteger(R.integer.card_span_size_large);
        // For example, a 1080 px screen with a value of 2 gives a column width of 540 px.
        columnWidth = (int) (screenWidth / (float) columnTotal);
    }

    /**
     * Constructor
     *
     * @param context     the current context
     * @param data        list of releases to display
     * @param listener    listener for view events
     * @param spanConfig  the span config
     * @param showYear    if true, display year instead of release artist
     */
    public SDIShopReleaseCardAdapter(Context context, List<? extends T> data, RowClickListener<T> listener, SDIRuntimeConfig.SpanConfig spanConfig, boolean showYear) {
        this(context, data, R.layout.shop_release_card_row, listener, spanConfig, showYear);
    }

    /**
     * Returns appropriate year for display
     * @param release       the release
     * @return the year
     */
    private String formatReleaseYear(T release) {

        DateFormat format;

        // The UTC pattern with a literal Z formats to exactly 20 characters, while a numeric
        // offset such as +0000 gives 24, so length over 20 selects the offset pattern.
        if (release.getReleaseDate().length() > 20) {
            format = offsetDateFormat;
        } else {
            format = utcDateFormat;
        }

        // If parsing fails, no year is shown.
        try {
            calendar.setTime(format.parse(release.getReleaseDate()));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        // Only the year is returned, as plain digits.
        return Integer.toString(calendar.get(Calendar.YEAR));
    }

    /**
     * Load release information from api
     *
     * @param position position of the release to update
     */
    private void loadReleaseInfo(final int position) {

        // Rebinding the same row repeatedly sends at most one request for it.
        if (requestedPositions.contains(position)) return;
        requestedPositions.add(position);

        // handle server response
        final Handler resultHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // The list may have shrunk or changed while the request ran, so out-of-range
                // positions and other releases are dropped.
                if (position < getItemCount()) {
                    // Price, sale price and currency come from the looked up release.
                    final T release = getReleaseAt(position);
                    if (release != null && release.getId() == ((SDIXmlUtil.XMLRelease) message.obj).getReleaseId()) {
                        SDIPurchasableItem.Helper.copyPurchaseData((SDIXmlUtil.XMLRelease) message.obj, release);
                    }
                    // A full refresh redraws the row with the new price.
                    notifyDataSetChanged();
                }
            }
        };

        // request data from server
        final long id = getReleaseAt(position).getId();
        new Thread() {
            @Override
            public void run() {
                Handler handler = SDIApplication.getBackgroundHandler();
                SDIGetReleaseInformationJob releaseInfoJob = new SDIGetReleaseInformationJob(getContext());
                Bundle bundle = SDIGetReleaseInformationJob.createArguments(id);
                // Returns the result directly and blocks, which is why it runs on this worker
                // thread.
                SDIGetReleaseInformationJob.Result result = JSABackgroundJob.Helper.executeJob(releaseInfoJob, getContext(), bundle, handler, null);

                // A null release posts nothing, and the position stays in requestedPositions, so
                // it is never retried.
                if (result.release != null) {
                    resultHandler.sendMessage(resultHandler.obtainMessage(0, result.release));
                }
            }
        }.start();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public void setReleaseId(long releaseId) {
        this.releaseId = releaseId;
    }

    @Override
    protected void onBindCustomViewHolder(final JSACustomViewHolder holder, final int position) {
        bindReleaseCard((ViewHolder) holder, position);
    }

    protected void bindReleaseCard(final ViewHolder holder, final int position) {

        boolean missingReleaseInfo = false;

        final SDIShopRelease release = getReleaseAt(position);

        // Out-of-range positions leave the holder's previous contents in place.
        if (release == null) return;

        // populate name
        if (release.getTitle() != null) holder.mTitleTextView.setText(SDIHtmlUtil.unescapeHtml(release.getTitle()));

        // showYear shows the release year in place of the artist name.
        if (!showYear) {
            holder.mArtistTextView.setText(SDIHtmlUtil.unescapeHtml(release.getArtistName()));
        } else {
            holder.mArtistTextView.setText(formatReleaseYear((T) release));
        }

        holder.mArtistTextView.setTextColor(getContext().getResources().getColor(showYear ? R.color.white_87 : R.color.white_87));

        SDIShopItemRowUtil.bindPurchasableRow(getContext(), holder, release);
        // The image is requested at the column width computed in the constructor.
        loadImage(SDIAbsCardAdapter.Type.RELEASE, holder, release.getImageUrl(), release.getId(), columnWidth);

        String price = release.getFormattedPrice();

        // the buy button is not present in every layout
        if (holder.mBuyButton != null) {
            holder.mBuyButton.setVisibility(release.isPurchasable() ? View.VISIBLE : View.GONE);
        }

        // update the missing info flag when the price hasn't been obtained yet
        if (price != null && (price.trim().length() == 0 || price.equals("N/A"))) {
            // Set only for a blank or "N/A" price. A null price triggers no request.
            missingReleaseInfo = true;
        }

        // load missing data from api
        if (missingReleaseInfo) {
            loadReleaseInfo(position);
        }
    }

    public static class ViewHolder extends JSACustomViewHolder implements SDICardViewHolder, SDIShopItemRowUtil.PurchasableRowWrapper {

        /**
         * The title id comes from the library R class, and the other ids from the app R class.
         */
        @InjectView(uk.co.braratra.android.library.R.id.release_title_textview) TextView mTitleTextView;
        @InjectView(R.id.secondary_textview)
        TextView mArtistTextView;
        @Optional @InjectView(R.id.price_textview) TextView mBuyButton;
        @InjectView(R.id.release_icon) NetworkImageView mReleaseImageView;

        /**
         * The cover's request state, reset when the card is recycled or bound again.
         */
        private final NetworkImagePackage networkImagePackage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            networkImagePackage = new NetworkImagePackage(itemView.getContext());
        }

        @Override
        public ImageView getImageView() {
            return mReleaseImageView;
        }

        @Override
        public View getItemView() {
            return itemView;
        }

        @Override
        public NetworkImagePackage getNetworkImagePackage() {
            return networkImagePackage;
        }

        @Override
        public TextView getBuyButton() {
            return mBuyButton;
        }
    }

    /**
     * Same as getReleaseAt, so it can return null.
     */
    @Override
    public T getItem(int position) {
        return getReleaseAt(position);
    }

    @Override
    public int getSpanSize(int position) {
        switch (spanConfig) {
            case TINY:
                return getContext().getResources().getInteger(R.integer.card_span_size_tiny);
            case SMALL:
                return getContext().getResources().getInteger(R.integer.card_span_size_small);
            case LARGE:
                return getContext().getResources().getInteger(R.integer.card_span_size_large);
            case FEATURED:

                // For example, a total of 6 with a primary of 3 gives positions 0 and 1 span 3,
                // and every later position gets the secondary span.
                int spanTotal = getContext().getResources().getInteger(R.integer.card_span_size_total);
                int spanPrimary = getContext().getResources().getInteger(R.integer.card_span_size_featured_primary);
                int spanSecondary = getContext().getResources().getInteger(R.integer.card_span_size_featured_secondary);

                // first row uses the primary span size
                if (position < spanTotal / spanPrimary) return spanPrimary;

                // secondary rows
                else return spanSecondary;
            default:
                // Any other config takes a single span.
                return 1;
        }
    }

    /**
     * Returns the release at {@code position}, or null if there is none.
     *
     * @param position the location
     * @return the release at {@code position}
     */
    public T getReleaseAt(int position) {
        // An index out of range returns null instead of throwing, so callers must check for null.
        try {
            return super.getItem(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }
}
