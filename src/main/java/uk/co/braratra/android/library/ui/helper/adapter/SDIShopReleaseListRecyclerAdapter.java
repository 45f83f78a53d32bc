package uk.co.braratra.android.library.ui.helper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Set;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.eo.server.job.SDIGetReleaseInformationJob;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil;

public class SDIShopReleaseListRecyclerAdapter<T extends SDIShopRelease> extends JSACustomArrayRecyclerAdapter<T, SDIShopReleaseListRecyclerAdapter.ViewHolder> {

	/**
	 * Release dates ending in a numeric offset such as +0100 use this format. The offset makes the
	 * string 24 characters long.
	 */
	private final DateFormat dateFormatWithZone = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	/**
	 * Release dates ending in a literal Z use this format. A date-time like that is exactly 20
	 * characters long.
	 */
	private final DateFormat dateFormatUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	/**
	 * One calendar is shared across all rows. Each call to getReleaseYear overwrites its time.
	 */
	private final Calendar calendar = Calendar.getInstance();

	public enum LayoutMode {
		LIST,
		GRID
	}

	private final int rowHeight;
	private final LayoutMode layoutMode;
	private final RowClickListener<T> listener;

	private final boolean showYear;
	private long purchasingReleaseId;
	private final boolean isList;
	private final boolean isGrid;
	private final int imageSize;
	private final int imageSizeDp;

	/**
	 * Holds the positions whose release information has been requested. Entries are never removed,
	 * so each position is fetched at most once for the life of the adapter.
	 */
	private Set<Integer> requestedPositions;

	public interface RowClickListener<T> {
		void onRowClick(final T release);
	}

	public SDIShopReleaseListRecyclerAdapter(final Context context, final List<? extends T> releaseList, final RowClickListener<T> listener, boolean showYear) {
		// This constructor always passes LIST with a row height of 0. That height is only applied
		// to rows in GRID mode.
		this(context, releaseList, listener, LayoutMode.LIST, 0, showYear);
	}

	private SDIShopReleaseListRecyclerAdapter(final Context context, final List<? extends T> list, RowClickListener<T> listener, LayoutMode layoutMode, int rowHeight, boolean showYear) {
		// LIST mode inflates generic_item_row, and every other mode inflates shop_home_grid_row.
		super(SDIShopReleaseListRecyclerAdapter.ViewHolder.class, context, layoutMode == LayoutMode.LIST ? R.layout.generic_item_row : R.layout.shop_home_grid_row, (List) list);

		// bail out if we get this wrong
		if(null == listener) {
			// A null listener is rejected here so the buy button's click handler never has to
			// check for it.
			throw new IllegalArgumentException();
		}

		// set layout settings
		this.rowHeight = rowHeight;
		this.listener = listener;
		this.layoutMode = layoutMode;
		this.showYear = showYear;
		this.isList = this.layoutMode == LayoutMode.LIST;
		this.isGrid = this.layoutMode == LayoutMode.GRID;

		// cache image size
		this.imageSize = isList ? JSADimensionUtil.getThumbnailSize(context) : this.rowHeight;
		this.imageSizeDp = JSADimensionUtil.dipToPixels(imageSize, context);

		// list to track requested release information
		this.requestedPositions = new HashSet<>(list.size());
	}

	/**
	 * get year from the release date
	 */
	private String getReleaseYear(T release) {
		// Anything longer than 20 characters is treated as carrying a numeric offset. Exactly 20
		// characters means the UTC form ending in Z.
		final DateFormat dateFormat = release.getReleaseDate().length() > 20 ? dateFormatWithZone : dateFormatUtc;
		try {
			calendar.setTime(dateFormat.parse(release.getReleaseDate()));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// If parsing fails, no year is shown. Otherwise the year is taken from the parsed date.
		return Integer.toString(calendar.get(Calendar.YEAR));
	}

	/**
	 * Show loading state and fetch the release album cover
	 */
	private void loadImage(SDIShopReleaseListRecyclerAdapter.ViewHolder holder, T release) {
		// get image url and id
		final String albumCoverUrl = release.getImageUrl();
		final long image_id = release.getId();

		// pick the placeholder for the image size
		int imageSizeAttr = uk.co.braratra.android.library.R.attr.sdi_application_player_background_small;

		// LIST mode always uses the small placeholder. GRID mode picks by size: 100 gives medium,
		// 128 is still medium, and 200 gives large.
		if(!isList && imageSizeDp > 64) {
			imageSizeAttr = imageSizeDp <= 128 ? uk.co.braratra.android.library.R.attr.sdi_application_player_background_medium : uk.co.braratra.android.library.R.attr.sdi_application_player_background_large;
		}

		// update the image view
		final SDIVolleyNetworkImageView imageView = holder.getImageView();
		imageView.setImageResource(JSAResourceUtil.resolveAttribute(getContext(), imageSizeAttr).resourceId);
		// The same size is passed for width and height, so the requested cover is square.
		SDIVolleyImageLoaderUtil.loadCroppedView(imageView, albumCoverUrl, 0, image_id, false, this.imageSize, this.imageSize);
	}

	/**
	 * Fetch the release information for the release at the given position
	 */
	private void fetchReleaseInfo(final int position) {
		// guard for positions we have already requested
		if(this.requestedPositions.contains(position)) {
			return;
		}

		// track this position as one we have requested
		this.requestedPositions.add(position);

		// create result handler
		final Handler messageHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// must check that we aren't loading a release that is no longer at this position
				if(position < getItemCount() && getItem(position).getId() == ((SDIXmlUtil.XMLRelease) message.obj).getReleaseId()) {
					// Price, sale price and currency come from the looked up release.
					SDIPurchasableItem.Helper.copyPurchaseData((SDIXmlUtil.XMLRelease) message.obj, getItem(position));

					notifyDataSetChanged();
				}
			}
		};

		// start new thread
		new Thread() {
			@Override
			public void run() {
				// create job
				final long releaseId = getItem(position).getId();
				final Handler handler = SDIApplication.getBackgroundHandler();
				final SDIGetReleaseInformationJob releaseInformationJob = new SDIGetReleaseInformationJob(getContext());
				final Bundle jobArguments = SDIGetReleaseInformationJob.createArguments(releaseId);

				final SDIGetReleaseInformationJob.Result result = JSABackgroundJob.Helper.executeJob(releaseInformationJob, getContext(), jobArguments, handler, null);

				// return XMLRelease to result handler
				if(result.release != null) {
					// Delivery goes through messageHandler, so the item is updated in
					// handleMessage rather than on this worker thread. A result with no release is
					// ignored.
					messageHandler.sendMessage(messageHandler.obtainMessage(0, result.release));
				}
			}
		}.start();
	}

	/**
	 * Set the id of the release currently being purchased
	 */
	public void setPurchasingReleaseId(long purchasingReleaseId) {
		// This only stores the id. A row picks up the change only when it is bound again. The
		// default of 0 matches releases whose id is 0.
		this.purchasingReleaseId = purchasingReleaseId;
	}

	protected void bindRow(SDIShopReleaseListRecyclerAdapter.ViewHolder holder, int position) {
		final T release = getItem(position);

        if(release.getTitle() != null) {
			holder.mTitleTextView.setText(SDIHtmlUtil.unescapeHtml(release.getTitle()));
        }

		// if list includes release date, use it instead of artist name
		if(!this.showYear) {
			holder.mArtistTextView.setText(SDIHtmlUtil.unescapeHtml(release.getArtistName()));
		} else {
			holder.mArtistTextView.setText(getReleaseYear(release));
		}

		// apply common shop row state
		SDIShopItemRowUtil.bindPurchasableRow(getContext(), holder, release);

		// load image
		loadImage(holder, release);

		// apply release row height
		if(this.isGrid) {
			// Only GRID rows get a fixed height. LIST rows keep the height from their layout.
			holder.getRow().getLayoutParams().height = this.rowHeight;
		}

		final String number = release.getFormattedPrice();
		if(holder.mBuyButton != null) {
			// hide/show based on whether the release has a price
			holder.mBuyButton.setVisibility(release.getPrice() != null ? View.VISIBLE : View.GONE);
			// orange if not buyable, otherwise red or the default button
			holder.mBuyButton.setBackgroundResource(release.isPurchasable() ? release.isOnSale() ? R.drawable.shop_red_button : R.drawable.shop_button : R.drawable.shop_orange_button);
		}

		// A fetch starts only for a non-null price that is blank or exactly "N/A". A null price
		// never triggers a fetch.
		final boolean loadNumber = (number != null && (number.trim().length() == 0 || number.equals("N/A")));

		// load release information
		if(loadNumber) {
			fetchReleaseInfo(position);
		}

		// setup on click listener
		if(holder.mBuyButton != null) {
			holder.mBuyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// track buy click
					SDIAnalyticsUtil.trackBuyClick();
					// This captures the release bound at this moment. Rebinding the holder
					// replaces the listener, so a click always reports the row's current release.
					listener.onRowClick(release);
				}
			});
		}

        if(holder.mPurchaseProgressBar != null) {
			// The spinner shows on every row whose release id matches purchasingReleaseId.
			final boolean showSpinner = purchasingReleaseId == release.getId();
            holder.mPurchaseProgressBar.setVisibility(showSpinner ? View.VISIBLE : View.GONE);
        }
	}

    @Override
    protected void onBindCustomViewHolder(JSACustomViewHolder jsaCustomViewHolder, int position) {
        bindRow((SDIShopReleaseListRecyclerAdapter.ViewHolder) jsaCustomViewHolder, position);
    }

	/**
	 * A release row (generic_item_row, or shop_home_grid_row in the grid): cover, title, artist or
	 * year, number, the buy button and its progress spinner.
	 */
	public static class ViewHolder extends JSACustomViewHolder implements SDIShopItemRowUtil.PurchasableRowWrapper {

		TextView mTitleTextView;
		TextView mArtistTextView;
		TextView mNumberTextView;
		SDIVolleyNetworkImageView mReleaseImageView;
		Button mBuyButton;
		ProgressBar mPurchaseProgressBar;

		public ViewHolder(final View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
		}

		@Override
		public SDIVolleyNetworkImageView getImageView() {
			return mReleaseImageView;
		}

		@Override
		public TextView getBuyButton() {
			return mBuyButton;
		}
	}
}
