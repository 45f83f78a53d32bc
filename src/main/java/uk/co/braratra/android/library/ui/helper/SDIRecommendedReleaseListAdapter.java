package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.jsalibrary.android.background.JSABackgroundJob.Helper;
import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.server.job.SDIGetReleaseInformationJob;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil.ImageFadeInArrayAdapter;
import uk.co.braratra.android.library.util.SDIImageFadeUtil.ImageFadeInRowWrapper;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil.XMLRelease;

/**
 * Adapter for the "you might also like" release rows. When a row's format is blank or "N/A", it
 * fetches the full release once per position and copies it into the item.
 */
public class SDIRecommendedReleaseListAdapter extends ImageFadeInArrayAdapter<SDIReleaseRecommendedItem, SDIRecommendedReleaseListAdapter.RowWrapper>
{
	// ======================================================================
	// Members
	// ======================================================================

	/** The adapter listener. */
	private AdapterListener listener;
	/** The single dimension of the thumbnail size. */
	private final int imageSize;
	/** A set of the positions that requests for more information have already been sent for. */
	private final Set<Integer> requestedPositions;

	// ======================================================================
	// Constructors
	// ======================================================================

	public SDIRecommendedReleaseListAdapter(final Context context, final List<SDIReleaseRecommendedItem> items, final AdapterListener listener)
	{
		super(RowWrapper.class, context, R.layout.generic_item_row, items);
		this.listener = listener;
		this.imageSize = JSADimensionUtil.getThumbnailSize(getContext());
		// Positions are only ever added, never removed, so each position is fetched at most once
		// for this adapter's lifetime. This holds even after setItems replaces the list.
		this.requestedPositions = new HashSet<>(items.size());
	}

	// ======================================================================
	// Interfaces
	// ======================================================================

	public interface OnRowItemClickListener
	{
	}

	/**
	 * Interface definition for a callback to be invoked when a buy button is clicked.
	 *
	 */
	public interface AdapterListener
	{

		// ======================================================================
		// Methods
		// ======================================================================

		/**
		 * Called when the buy button of an item is clicked.
		 *
		 * @param item the item whose buy button has been clicked.
		 */
		void onBuyClicked(final SDIReleaseRecommendedItem item);
	}

	// ======================================================================
	// Methods
	// ======================================================================

	/**
	 * Fetches release information from the server, and updates the view for a particular position.
	 *
	 * @param position the position to fetch more information about.
	 */
	private void fetchReleaseInformation(final int position)
	{
		// Check the position hasn't already been requested for.
		if (requestedPositions.contains(position))
		{
			// Rows are rebound often while scrolling, so this check stops every rebind from
			// starting another thread.
			return;
		}
		// The position is marked before the fetch starts, so a fetch that fails or returns no
		// release is not retried.
		requestedPositions.add(position);

		// Create a handler to bind the result.
		Handler handler = new Handler()
		{
			// This handler is created on the thread that binds rows, so the copy and
			// notifyDataSetChanged() run there rather than on the fetch thread.
			@Override
			public void handleMessage(final Message message)
			{
				// The list may have shrunk while the fetch ran, so a position past the end is
				// dropped.
				if (position < getCount())
				{
					// Get the full release, and copy it across to the recommended release.
					XMLRelease fullRelease = (XMLRelease) message.obj;
					// The cast requires every item in this adapter to implement
					// SDIPurchasableItem.Setter.
					SDIPurchasableItem.Helper.copyPurchaseData(fullRelease, getItem(position));
					// Notify the adapter that the data has changed so that the list will refresh.
					notifyDataSetChanged();
				}

			}
		};

		// Create a thread to fetch release information and post it back to the handler.
		new Thread()
		{
			@Override
			public void run()
			{
				// Get the release id from the release item in the position requested.
				SDIReleaseRecommendedItem release = getItem(position);
				long releaseId = release.getReleaseId();
				SDIGetReleaseInformationJob getReleaseInfoJob = new SDIGetReleaseInformationJob(getContext());
				SDIGetReleaseInformationJob.Result result = Helper.executeJob(getReleaseInfoJob, getContext(), SDIGetReleaseInformationJob.createArguments(releaseId), SDIApplication.getInstance().getBackgroundHandler(), null);
				// Nothing is posted when no release comes back, so the row keeps its blank or
				// "N/A" format.
				if (result.release != null)
				{
					// The handler ignores the what value and reads only obj.
					handler.sendMessage(handler.obtainMessage(0, result.release));
				}
			}
		}.start();
	}

	/**
	 * Loads the artwork for a {@link ImageView}.
	 *
	 * @param holder a {@link RowWrapper} containing a reference to the {@link ImageView}.
	 * @param recommendedRelease the {@link SDIReleaseRecommendedItem} to load the artwork for.
	 */
	private void loadArtwork(final RowWrapper holder, final SDIReleaseRecommendedItem recommendedRelease)
	{
		String imageUrl = recommendedRelease.getImageUrl();
		long releaseId = recommendedRelease.getReleaseId();
		SDIVolleyNetworkImageView imageView = holder.getImageView();
		imageView.setDefaultImageResId(JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album).resourceId);
		// Fades in unless fade tracking is on and this release id has already faded in once.
		imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(releaseId));
		// Requests a square crop of imageSize by imageSize, matching the thumbnail dimension.
		SDIVolleyImageLoaderUtil.loadCroppedView(imageView, imageUrl, 0, releaseId, false, imageSize, imageSize);
	}

	private void bindBuyButton(final RowWrapper holder, final SDIReleaseRecommendedItem item)
	{
		holder.getBuyReleaseButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				// Log a UI track.
				SDIAnalyticsUtil.logBuyButtonClick("You might also like");
				// Recording the purchasing state on the item lets a later rebind show the progress
				// bar again (see bindRow).
				item.setPurchasing(true);
				holder.getPurchaseProgressBar().setVisibility(View.VISIBLE);
				// Tell the listener a buy button has been clicked.
				listener.onBuyClicked(item);
			}
		});
	}

	/**
	 * A null list just empties the adapter. Requested positions are kept, so a new item at an
	 * already-fetched position is not fetched.
	 */
	public void setItems(final List<SDIReleaseRecommendedItem> items)
	{
		clear();
		if (items != null)
		{
			for (SDIReleaseRecommendedItem item : items)
			{
				add(item);
			}
		}
	}

	// ======================================================================
	// Overridden Methods
	// ======================================================================

	@Override
	protected void bindRow(final RowWrapper holder, final SDIReleaseRecommendedItem item)
	{
		// Set title, artist and load the artwork.
		holder.getTitleTextView().setText(item.getTitle() != null ? SDIHtmlUtil.unescapeHtml(item.getTitle()) : "");
		holder.getArtistTextView().setText(item.getArtistName() != null ? SDIHtmlUtil.unescapeHtml(item.getArtistName()) : "");
		loadArtwork(holder, item);

		// Check the format, if it is blank or "N/A" then fetch it.
		final String format = item.getFormatName();
		// A null format counts as not needing a fetch. Only whitespace-only text or exactly "N/A"
		// triggers one.
		boolean needsFormat = format != null && (format.trim().length() == 0 || format.equals("N/A"));

		// Bind purchasable elements.
		SDIShopItemRowUtil.bindPurchasableRow(getContext(), holder, item);
		// This reads the cached field, not the getter, so the block runs only once the button has
		// already been looked up.
		if (holder.buyReleaseButton != null)
		{
			holder.getBuyReleaseButton().setVisibility(item.isPurchasable() ? View.VISIBLE : View.GONE);
			// No preview gives the orange button. A preview with the item sold out gives red.
			// Anything else gets the default button.
			holder.getBuyReleaseButton().setBackgroundResource(!item.isPreviewAvailable() ? R.drawable.shop_orange_button : item.isSoldOut() ? R.drawable.shop_red_button : R.drawable.shop_button);
		}

		if (needsFormat)
		{
			// The position is looked up from the item itself, not the row, because recycled rows
			// have no fixed position.
			fetchReleaseInformation(getPosition(item));
		}
		// The listener is set on every bind because recycled rows would otherwise buy the item
		// they showed before.
		bindBuyButton(holder, item);
		// Recycled rows keep their old progress-bar visibility, so it is always reset from the
		// item's state.
		holder.getPurchaseProgressBar().setVisibility(item.isPurchasing() ? View.VISIBLE : View.GONE);
	}

	// ======================================================================
	// Inner Classes
	// ======================================================================

	/**
	 * Set of widgets cached so that {@link View#findViewById(int)} doesn't
	 * have to be called every time data needs to populate this {@link View}.
	 */
	protected static class RowWrapper extends ImageFadeInRowWrapper implements SDIShopItemRowUtil.PurchasableRowWrapper
	{
		// ======================================================================
		// Members
		// ======================================================================

		private ImageView imageView;
		private TextView titleTextView;
		private TextView artistTextView;
		private TextView priceTextView;
		private TextView durationTextView = null;
		private LinearLayout buyLinearLayout;
		private Button buyReleaseButton;
		private ProgressBar purchaseProgressBar;

		// ======================================================================
		// Constructors
		// ======================================================================

		public RowWrapper(final View row)
		{
			super(row);
			// Only the image view is looked up eagerly. The other views are found on first use and
			// cached.
			imageView = findImageView(row);
		}

		// ======================================================================
		// Methods
		// ======================================================================

		protected ImageView findImageView(final View row)
		{
			// Looks up from mRow; the row argument is not used.
			return (ImageView) mRow.findViewById(R.id.release_icon);
		}

		public TextView getArtistTextView()
		{
			if (artistTextView == null)
			{
				artistTextView = (TextView) getRow().findViewById(R.id.secondary_textview);
			}
			return artistTextView;
		}

		@Override
		@Nullable
		public TextView getBuyButton()
		{
			return getBuyReleaseButton();
		}

		public ViewGroup getBuyLayout()
		{
			if (buyLinearLayout == null)
			{
				buyLinearLayout = (LinearLayout) getRow().findViewById(R.id.buy_layout);
			}
			return buyLinearLayout;
		}

		public Button getBuyReleaseButton()
		{
			if (buyReleaseButton == null)
			{
				buyReleaseButton = (Button) getRow().findViewById(R.id.buy_item_button);
			}
			return buyReleaseButton;
		}

		public TextView getDurationTextView()
		{
			if (durationTextView == null)
			{
				durationTextView = (TextView) getRow().findViewById(R.id.track_duration_textview);
			}
			return durationTextView;
		}

		@Override
		protected SDIVolleyNetworkImageView getImageView()
		{
			// The cast requires the release_icon view in the row layout to be an
			// SDIVolleyNetworkImageView.
			return (SDIVolleyNetworkImageView) imageView;
		}

		public TextView getPriceTextView()
		{
			if (priceTextView == null)
			{
				priceTextView = (TextView) getRow().findViewById(R.id.price_textview);
			}
			return priceTextView;
		}

		public ProgressBar getPurchaseProgressBar()
		{
			if (purchaseProgressBar == null)
			{
				purchaseProgressBar = (ProgressBar) getRow().findViewById(R.id.buy_progress_small);
			}
			return purchaseProgressBar;
		}

		public TextView getTitleTextView()
		{
			if (titleTextView == null)
			{
				titleTextView = (TextView) getRow().findViewById(R.id.primary_textview);
			}
			return titleTextView;
		}
	}
}
