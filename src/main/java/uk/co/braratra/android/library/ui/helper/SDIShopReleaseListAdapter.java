package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.eo.server.job.SDIGetReleaseInformationJob;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil;

/**
 * Binds a list of releases
 */
public class SDIShopReleaseListAdapter<T extends SDIShopRelease> extends SDIImageFadeUtil.ImageFadeInArrayAdapter<T, SDIShopReleaseListAdapter.RowWrapper> {

    /**
     * Maintain a set of position we have requested release information for
     */
    private Set<Integer> requestedPositions;
    /**
     * Date formats
     */
    private final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    /**
     * A value ending in a literal Z is 20 characters long and uses this format. One with a numeric
     * offset such as +0000 is 24 characters long and goes to isoDateFormat. With this format the
     * trailing Z is only matched, so the time is read in the default time zone.
     */
    private final DateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    /**
     * Shared by every getReleaseYear call, along with both formats. Only bindView uses it, so it
     * is not touched from the fetch threads.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Mode of the list
     */
    public enum LayoutMode {
        LIST, GRID
    }

    /**
     * Interface for when the buy button of a release row is clicked
     */
    public interface RowClickListener<T> {
        void onRowClick(T release);
    }

    /**
     * Listener for when the buy button of a row is clicked
     */
    private final RowClickListener<T> rowClickListener;
    private final int rowHeight;
    private final int imageSizeDp;

    /**
     * List mode of the adapter
     */
    private final LayoutMode layoutMode;
    private final int imageSize;
    private final boolean isListMode;
    private final boolean isGridMode;
    private final boolean showYear;
    /**
     * Purchasing Id
     */
    private long purchasingId;

    /**
     * The year is never shown through this constructor, so the secondary line always holds the
     * artist name.
     */
    public SDIShopReleaseListAdapter(Context context, List<? extends T> releases, RowClickListener<T> rowClickListener, LayoutMode layoutMode, int rowHeight) {
        this(context, releases, rowClickListener, layoutMode, rowHeight, false);
    }

    private SDIShopReleaseListAdapter(Context context, List<? extends T> releases, RowClickListener<T> rowClickListener, LayoutMode layoutMode, int rowHeight, boolean showYear) {
        // Any mode other than LIST gets the grid row layout.
        super(RowWrapper.class, context, layoutMode == LayoutMode.LIST ? R.layout.generic_item_row : R.layout.shop_home_grid_row, (List<T>) releases);

        // Sanity check listener
        if (rowClickListener == null) {
            // The buy button calls the listener without a null check, so a null listener is
            // rejected here.
            throw new IllegalArgumentException();
        }

        this.rowHeight = rowHeight;

        this.rowClickListener = rowClickListener;

        this.layoutMode = layoutMode;
        this.showYear = showYear;

        this.isListMode = this.layoutMode == LayoutMode.LIST;
        this.isGridMode = this.layoutMode == LayoutMode.GRID;

        /**
         * Select the image size for the mode
         */
        this.imageSize = isListMode ? JSADimensionUtil.getThumbnailSize(context) : this.rowHeight;
        // Used only to pick the placeholder size bucket in loadCoverImage.
        this.imageSizeDp = (int) JSADimensionUtil.pixelsToDp(imageSize, context);

        // Positions release info has already been requested for
        this.requestedPositions = new HashSet<>(releases.size());
    }

    /**
     * Handler for the background thread after querying for release information
     */
    private class ReleaseInfoUpdateHandler extends Handler {
        final private int position;

        /**
         * Created in bindView, so messages are handled on the UI thread's looper. That is why the
         * items can be changed and notifyDataSetChanged called there.
         */
        private ReleaseInfoUpdateHandler(int position) {
            this.position = position;
        }

        @Override
        public void handleMessage(Message updateMessage) {
            // The reply is used only while its release still stands at the position, so a list
            // that shrank or changed meanwhile keeps its other releases' prices.
            final SDIXmlUtil.XMLRelease release = (SDIXmlUtil.XMLRelease) updateMessage.obj;
            if (position < getCount() && getItem(position).getSdiId() == release.getReleaseId()) {
                // Price, sale price and currency come from the looked up release.
                SDIPurchasableItem.Helper.copyPurchaseData(release, getItem(position));
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Pull release info update function
     * <p/>
     * Runs a background thread to pull update information about this release
     * from the server, should then update the detailed information of this
     * release
     *
     * @param position adapter position of the release
     */
    private void fetchReleaseInfo(final int position) {

        // If we have already requested information for this position, just return
        if (requestedPositions.contains(position)) {
            // A position is fetched at most once for the adapter's lifetime. This holds even if
            // the fetch returned no release.
            return;
        }

        // Create the requested position item
        requestedPositions.add(position);

        // Create a handler for the background thread
        final Handler uiHandler = new ReleaseInfoUpdateHandler(position);

        // Run a thread to get the release information
        new Thread() {
            @Override
            public void run() {
                // Get the release id
                long releaseId = getItem(position).getSdiId();

                // Create the handler to send to the service
                Handler mSubHandler = SDIApplication.getInstance().getBackgroundHandler();

                SDIGetReleaseInformationJob job = new SDIGetReleaseInformationJob(getContext());
                Bundle input = SDIGetReleaseInformationJob.createArguments(releaseId);
                // The result is read as soon as the call returns, so the job's outcome is
                // available on this thread.
                SDIGetReleaseInformationJob.Result result = JSABackgroundJob.Helper.executeJob(job, getContext(), input, mSubHandler, null);

                // When no release comes back, nothing is posted and the position stays marked as
                // requested, so it is never retried.
                if (result.release != null) {
                    // The release must be an SDIXmlUtil.XMLRelease, because handleMessage casts
                    // obj to that type.
                    uiHandler.sendMessage(uiHandler.obtainMessage(0, result.release));
                }
            }
        }.start();
    }

    /**
     * bindView compares this against each release id. The adapter does not refresh itself, so rows
     * update on the next bind. Until this is set it is 0.
     */
    public void setPurchasingId(long purchasingId) {
        this.purchasingId = purchasingId;
    }

    /**
     * Get release year
     *
     * @param release
     * @return the year, or null if the date could not be parsed
     */
    @Nullable
    private String getReleaseYear(T release) {
        try {
            DateFormat dateFormat = release.getReleaseDate().length() > 20 ? isoDateFormat : utcDateFormat;
            calendar.setTime(dateFormat.parse(release.getReleaseDate()));
            // Only ParseException is caught, and it yields null. The artist line is then set to
            // null text.
            return Integer.toString(calendar.get(Calendar.YEAR));
        } catch (ParseException ex) {
            return null;
        }
    }

    @Override
    protected void bindRow(RowWrapper holder, final T release) {
        if (release.getTitle() != null) {
            holder.mTitleTextView.setText(SDIHtmlUtil.unescapeHtml(release.getTitle()));
        }

        if (!showYear) {
            holder.mArtistTextView.setText(SDIHtmlUtil.unescapeHtml(release.getArtistName()));
        } else {
            holder.mArtistTextView.setText(getReleaseYear(release));
        }

        SDIShopItemRowUtil.bindPurchasableRow(getContext(), holder, release);
        loadCoverImage(holder, release);

        /**
         * Set the row height if in grid mode
         */
        if (this.isGridMode) {
            // Grid rows are forced to the given height. List rows keep the height from their
            // layout.
            holder.getRow().getLayoutParams().height = this.rowHeight;
        }

        String buyLink = release.getFormattedPrice();
        // A blank or "N/A" formatted price triggers a price fetch. A null price does not.
        boolean isLabelLoad = buyLink != null && (buyLink.trim().length() == 0 || buyLink.equals("N/A"));

        // If a release info request is required
        if (isLabelLoad) {
            fetchReleaseInfo(getPosition(release));
        }

        if (holder.mBuyButton != null) {
            holder.mBuyButton.setVisibility(release.isPurchasable() ? View.VISIBLE : View.GONE);
        }

        if (holder.mBuyButton != null) {
            // Rows are recycled, so the click target is rebound on every bind to the current
            // release.
            holder.mBuyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowClickListener.onRowClick(release);
                }
            });
        }

        if (holder.mPurchaseProgressBar != null) {
            // The spinner shows only on the row whose id equals purchasingId.
            boolean isPurchasing = purchasingId == release.getSdiId();
            holder.mPurchaseProgressBar.setVisibility(isPurchasing ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Load the cover image of the release
     */
    private void loadCoverImage(RowWrapper holder, final T release) {
        String imageUrl = release.getImageUrl();
        long imageId = release.getSdiId();

        int placeholderResId = uk.co.braratra.android.library.R.attr.sdi_application_player_background_small;

        // Determine the placeholder resource
        if (!isListMode && imageSizeDp > 64) {
            if (imageSizeDp <= 128) {
                placeholderResId = uk.co.braratra.android.library.R.attr.sdi_application_player_background_medium;
            } else {
                placeholderResId = uk.co.braratra.android.library.R.attr.sdi_application_player_background_large;
            }
        }

        SDIVolleyNetworkImageView coverView = holder.getImageView();

        // Set the default image
        TypedValue placeholder = JSAResourceUtil.resolveAttribute(getContext(), placeholderResId);
        // The attribute is resolved through the current theme to a drawable resource.
        coverView.setImageResource(placeholder.resourceId);

        // Enable the fade in if it hasn't already faded in
        coverView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(imageId));

        // Load the view
        SDIVolleyImageLoaderUtil.loadCroppedView(coverView, imageUrl, 0, imageId, false, imageSize, imageSize);
    }

    /**
     * A release row (generic_item_row, or shop_home_grid_row in the grid).
     */
    public static class RowWrapper extends SDIImageFadeUtil.ImageFadeInRowWrapper implements SDIShopItemRowUtil.PurchasableRowWrapper {

        TextView mTitleTextView;
        TextView mArtistTextView;
        TextView mNumberTextView;
        SDIVolleyNetworkImageView mImageView;
        Button mBuyButton;
        ProgressBar mPurchaseProgressBar;

        public RowWrapper(final View row) {
            super(row);
            ButterKnife.inject(this, row);
        }

        @Override
        protected SDIVolleyNetworkImageView getImageView() {
            return mImageView;
        }

        @Override
        public TextView getBuyButton() {
            return mBuyButton;
        }
    }
}
