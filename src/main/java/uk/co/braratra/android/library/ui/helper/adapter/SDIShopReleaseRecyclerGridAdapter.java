package uk.co.braratra.android.library.ui.helper.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.eo.server.job.SDIGetReleaseInformationJob;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil;

public class SDIShopReleaseRecyclerGridAdapter<T extends SDIShopRelease> extends JSACustomArrayRecyclerAdapter<T, SDIShopReleaseRecyclerGridAdapter.ViewHolder> {

	public enum LayoutMode {
		LIST,
		GRID
	}

	private long            purchasingReleaseId;
	private int             rowHeight;
	private int             gridWidth;
	private int             imageSize;

	private RowClickListener<T> listener;
	private Set<Integer>        requestedPositions;
	private boolean             showYear;

	private DateFormat  dateFormatWithZone = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	private DateFormat  dateFormatUtc      = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	private Calendar    calendar           = Calendar.getInstance();

	public interface RowClickListener<T> {
		public void onRowClick(final T release);
	}

	public SDIShopReleaseRecyclerGridAdapter(final Context context, final List<T> releaseList, final RowClickListener<T> listener, boolean showYear, int rowHeight, int gridWidth) {
		// This adapter always inflates the grid row layout.
		super(SDIShopReleaseRecyclerGridAdapter.ViewHolder.class, context, R.layout.shop_home_grid_row, releaseList);

		// bail out if we get this wrong
		if(null == listener) {
			// A null listener is rejected here so the buy button's click handler never has to
			// check for it.
			throw new IllegalArgumentException();
		}

		this.rowHeight = rowHeight;
		this.gridWidth = gridWidth;
		this.listener = listener;
		this.showYear = showYear;
		// The cover is requested at the full grid width, and the same value is used for both
		// dimensions.
		this.imageSize = gridWidth;

		// list to track requested release information
		this.requestedPositions = new HashSet<>(releaseList.size());
	}

	/**
	 * get year from the release date
	 */
	private String getReleaseYear(T release) {
		// Anything longer than 20 characters is parsed as having a numeric offset, for example
		// +0100, which gives 24 characters. Exactly 20 characters is the UTC form ending in a
		// literal Z.
		final DateFormat dateFormat = release.getReleaseDate().length() > 20 ? dateFormatWithZone : dateFormatUtc;
		try {
			calendar.setTime(dateFormat.parse(release.getReleaseDate()));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// If parsing fails, no year is shown.
		return Integer.toString(calendar.get(Calendar.YEAR));
	}

	/**
	 * Show loading state and fetch the release album cover
	 */
	private void loadImage(SDIShopReleaseRecyclerGridAdapter.ViewHolder holder, T release) {
		// get image url and id
		final String albumCoverUrl = release.getImageUrl();
		final long image_id = release.getId();

		// pick the placeholder for the image size
		int imageSizeAttr = R.attr.sdi_application_player_background_small;

		// The placeholder follows gridWidth. Up to 64 gives small, 65 to 128 gives medium, and
		// anything above 128 gives large.
		if(this.gridWidth > 64) {
			imageSizeAttr = this.gridWidth <= 128 ? R.attr.sdi_application_player_background_medium : R.attr.sdi_application_player_background_large;
		}

		// update the image view
		final SDIVolleyNetworkImageView imageView = holder.getImageView();
		imageView.setImageResource(JSAResourceUtil.resolveAttribute(getContext(), imageSizeAttr).resourceId);
		SDIVolleyImageLoaderUtil.loadCroppedView(imageView, albumCoverUrl, 0, image_id, false, this.imageSize, this.imageSize);
	}

	/**
	 * Note if price is available, and style text.
	 */
	private void applyPriceStyle(SDIShopReleaseRecyclerGridAdapter.ViewHolder holder, T release) {
		final boolean has_price = hasPrice(release);
		final boolean release_is_free = has_price && release.getPrice() == 0f;

		// A missing price takes priority over free: a release with no price gets the N/A colour
		// even if it is free.
		int colourResId = !has_price ?  R.color.sdi_na_price :
						  release_is_free ? R.color.sdi_free :
						  R.color.sdi_white;

		holder.mNumberTextView.setTextColor(getContext().getResources().getColor(colourResId));
		// Only rows with a price are shown in bold.
		holder.mNumberTextView.setTypeface(has_price ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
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
					// handleMessage rather than on the worker thread. A missing release sends
					// nothing.
					messageHandler.sendMessage(messageHandler.obtainMessage(0, result.release));
				}
			}
		}.start();
	}



	protected void bindRow(SDIShopReleaseRecyclerGridAdapter.ViewHolder holder, int position) {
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

		// Showing the year dims the secondary text to grey. Showing the artist name uses white.
		holder.mArtistTextView.setTextColor(
				getContext().getResources().getColor(showYear ? R.color.sdi_top_tracks_number_grey  : R.color.sdi_white )
		);


		// apply common shop row state
		SDIShopItemRowUtil.bindPurchasableRow(getContext(), holder, release);

		// load image
		loadImage(holder, release);

		// apply release row height
		holder.getRow().getLayoutParams().height = this.rowHeight;

		// The price style is applied on every bind, so a recycled holder does not keep the
		// previous release's colour or typeface.
		applyPriceStyle(holder, release);

		final String number = release.getFormattedPrice();
		if(holder.mBuyButton != null) {
			// hide/show based on whether the release has a price
			holder.mBuyButton.setVisibility(hasPrice(release) ? View.VISIBLE : View.GONE);
		}

		// A fetch starts only for a non-null price that is blank or "N/A". Repeat requests for the
		// same position are dropped inside fetchReleaseInfo.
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
					listener.onRowClick(release);
				}
			});
		}

		if(holder.mPurchaseProgressBar != null) {
			// The spinner shows for the release whose id equals purchasingReleaseId. No setter for
			// that field appears here, so it stays at its default of 0.
			final boolean showSpinner = purchasingReleaseId == release.getId();
			holder.mPurchaseProgressBar.setVisibility(showSpinner ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A release has a price when its cheapest package is priced.
	 */
	private static boolean hasPrice(final SDIShopRelease release) {
		return release.getPrice() != null;
	}

	@Override
	protected void onBindCustomViewHolder(JSACustomViewHolder jsaCustomViewHolder, int position) {
		bindRow((SDIShopReleaseRecyclerGridAdapter.ViewHolder) jsaCustomViewHolder, position);
	}

	/**
	 * A grid cell (shop_home_grid_row): cover, title, artist or year, price and the buy button with
	 * its progress spinner.
	 */
	public static class ViewHolder extends JSACustomViewHolder implements SDIShopItemRowUtil.PurchasableRowWrapper {

		final TextView mTitleTextView;
		final TextView mArtistTextView;
		final TextView mNumberTextView;
		final SDIVolleyNetworkImageView mImageView;
		final Button mBuyButton;
		final ProgressBar mPurchaseProgressBar;

		public ViewHolder(final View itemView) {
			super(itemView);
			mTitleTextView = (TextView) itemView.findViewById(R.id.primary_textview);
			mArtistTextView = (TextView) itemView.findViewById(R.id.secondary_textview);
			mNumberTextView = (TextView) itemView.findViewById(R.id.number_textview);
			mImageView = (SDIVolleyNetworkImageView) itemView.findViewById(R.id.release_icon);
			mBuyButton = (Button) itemView.findViewById(R.id.buy_item_button);
			mPurchaseProgressBar = (ProgressBar) itemView.findViewById(R.id.buy_progress_small);
		}

		@Override
		public SDIVolleyNetworkImageView getImageView() {
			return mImageView;
		}

		@Override
		public TextView getBuyButton() {
			return mBuyButton;
		}
	}
}
