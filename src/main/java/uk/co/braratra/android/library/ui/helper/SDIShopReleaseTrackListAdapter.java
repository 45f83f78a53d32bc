package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wefika.flowlayout.FlowLayout;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIDialogUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIShopItemRowUtil;

/**
 * The shop release screen's list: a header (title, artist, date, formats, wishlist, buy and
 * download buttons, review), the release's tracks with disc headings between them, a footer (tags
 * and label) and a spacer. Position 0 is the header, so track index = position - 1.
 */
public class SDIShopReleaseTrackListAdapter extends JSACustomArrayRecyclerAdapter<SDIPurchasableTrack, JSACustomViewHolder> {

	static final int VIEW_TYPE_HEADER = 0;
	static final int VIEW_TYPE_TRACK = 1;
	static final int VIEW_TYPE_DISK_HEADER = 2;
	static final int VIEW_TYPE_FOOTER = 3;
	static final int VIEW_TYPE_FOOTER_SPACER = 4;

	/**
	 * Rows before the first track (the header).
	 */
	static final int HEADER_COUNT = 1;
	/**
	 * Rows after the last track (the footer and the spacer).
	 */
	static final int FOOTER_COUNT = 2;

	/**
	 * The review's line count while collapsed.
	 */
	private static final int COLLAPSED_REVIEW_LINES = 4;

	@Inject
	SDIApplicationModel mModel;
	@Inject
	SDIDownloader mDownloader;
	@Inject
	SDIDownloadQueue mDownloadQueue;
	@Inject
	SDIRuntimeConfig mRuntimeConfig;

	private final ReleaseController mReleaseController;

	@Nullable
	private SDIPurchasableRelease mRelease;
	@Nullable
	private String mReview;
	@NonNull
	private List<String> mTags = Collections.emptyList();
	private ReviewState mReviewState = ReviewState.COLLAPSED;
	/**
	 * The track whose purchase is running (its buy button shows a spinner), -1 for none.
	 */
	private long mPurchasingTrackId = -1;

	@Nullable
	private AdapterView.OnItemClickListener mOnItemClickListener;
	@Nullable
	private OnDownloadButtonAdapterClickListener<SDIShopReleaseTrackListAdapter> mDownloadButtonListener;

	// INTERFACES ======================================================================================================/

	/**
	 * Called when a row's download button is pressed (after the download confirmation, when one is
	 * asked for). A is the adapter type passed back to the caller.
	 */
	public interface OnDownloadButtonAdapterClickListener<A> {
		/**
		 * The position is the one captured when the row was bound.
		 */
		void onDownloadButtonClick(@NonNull SDIDownloadButton downloadButton, @NonNull A adapter, int position);
	}

	/**
	 * Declares no methods, so implementing it adds no obligations.
	 */
	public interface AdapterListener {
	}

	/**
	 * The screen that shows the release (SDIShopReleaseFragment): it acts on the header's buttons
	 * and on track row clicks. Track indexes count tracks and disc headings, not the header.
	 */
	public interface ReleaseController {

		/**
		 * Adds the release to the wishlist or removes it; returns true when it is in the wishlist
		 * afterwards.
		 */
		boolean toggleWishlist(SDIApplicationModel model, long releaseId, List<SDIWishlistProduct> wishlistProducts);

		void downloadRelease();

		/**
		 * Brings the screen up to date after a header action.
		 */
		void refresh();

		void onBuyReleaseClick();

		void onArtistClick();

		/**
		 * The release's download button was pressed while no download is possible.
		 */
		void onDownloadUnavailableClick();

		void onTrackClick(View view, int trackIndex);

		boolean onTrackLongClick(View view, int trackIndex);
	}

	/**
	 * The review area is either collapsed or expanded, with no third state.
	 */
	enum ReviewState {
		COLLAPSED,
		EXPANDED
	}

	/**
	 * A disc heading between a release's tracks. It carries only a heading string in place of track
	 * data; the heading is stored as given, including null.
	 */
	public static class HeadingTrack extends SDIPurchasableTrack.SimplePurchasableTrack {
		private static final long serialVersionUID = 3667049898626768957L;
		private final String mHeading;

		public HeadingTrack(final String heading) {
			this.mHeading = heading;
		}

		public String getHeading() {
			return this.mHeading;
		}
	}

	// CONSTRUCTORS ====================================================================================================/

	public SDIShopReleaseTrackListAdapter(@NonNull final Context context, @NonNull final ReleaseController releaseController, @NonNull final List<? extends SDIPurchasableTrack> tracks) {
		super(JSACustomViewHolder.class, context, R.layout.shop_release_track_row, tracks);
		mReleaseController = releaseController;
		SDIApplication.getObjectGraph().inject(this);
	}

	// ACCESSORS =======================================================================================================/

	public void setRelease(@Nullable final SDIPurchasableRelease release) {
		mRelease = release;
		notifyDataSetChanged();
	}

	@Nullable
	public SDIPurchasableRelease getRelease() {
		return mRelease;
	}

	/**
	 * The review shown (collapsed) in the header; null or empty hides the review area.
	 */
	public void setReview(@Nullable final String review) {
		mReview = review;
		mReviewState = ReviewState.COLLAPSED;
		notifyItemChanged(0);
	}

	/**
	 * The tags shown in the footer; empty hides them.
	 */
	public void setTags(@Nullable final List<String> tags) {
		mTags = tags != null ? new ArrayList<>(tags) : Collections.<String>emptyList();
		notifyDataSetChanged();
	}

	public void setPurchasingTrackId(final long purchasingTrackId) {
		mPurchasingTrackId = purchasingTrackId;
		notifyDataSetChanged();
	}

	/**
	 * Called with a track index (not an adapter position) when a track row is tapped; without one
	 * the controller's onTrackClick handles the tap.
	 */
	public void setOnItemClickListener(@Nullable final AdapterView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public void setOnDownloadButtonClickListener(@Nullable final OnDownloadButtonAdapterClickListener<SDIShopReleaseTrackListAdapter> listener) {
		mDownloadButtonListener = listener;
	}

	/**
	 * The adapter position of a track index.
	 */
	public static int getAdapterPosition(final int trackIndex) {
		return trackIndex + HEADER_COUNT;
	}

	// ADAPTER =========================================================================================================/

	@Override
	public int getItemCount() {
		return HEADER_COUNT + getArraySize() + FOOTER_COUNT;
	}

	@Override
	public int getItemViewType(final int position) {
		if (position < HEADER_COUNT) {
			return VIEW_TYPE_HEADER;
		}
		final int trackIndex = position - HEADER_COUNT;
		if (trackIndex < getArraySize()) {
			return getItem(trackIndex) instanceof HeadingTrack ? VIEW_TYPE_DISK_HEADER : VIEW_TYPE_TRACK;
		}
		return trackIndex == getArraySize() ? VIEW_TYPE_FOOTER : VIEW_TYPE_FOOTER_SPACER;
	}

	@Override
	public JSACustomViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		switch (viewType) {
			case VIEW_TYPE_HEADER:
				return new HeaderWrapper(inflater.inflate(R.layout.shop_release_header_row, parent, false));
			case VIEW_TYPE_DISK_HEADER:
				return new DiskHeaderWrapper(inflater.inflate(R.layout.shop_release_disk_header_row, parent, false));
			case VIEW_TYPE_FOOTER:
				return new FooterWrapper(inflater.inflate(R.layout.shop_release_footer_row, parent, false));
			case VIEW_TYPE_FOOTER_SPACER:
				return new FooterSpacerWrapper(inflater.inflate(R.layout.shop_release_footer_spacer_row, parent, false));
			default:
				return new RowWrapper(mReleaseController, inflater.inflate(R.layout.shop_release_track_row, parent, false));
		}
	}

	@Override
	protected void onBindCustomViewHolder(final JSACustomViewHolder holder, final int position) {
		if (holder instanceof HeaderWrapper) {
			bindHeader((HeaderWrapper) holder);
		} else if (holder instanceof DiskHeaderWrapper) {
			final HeadingTrack headingTrack = (HeadingTrack) getItem(position - HEADER_COUNT);
			((DiskHeaderWrapper) holder).mDiskHeaderTextView.setText(headingTrack.getHeading());
		} else if (holder instanceof FooterWrapper) {
			bindFooter((FooterWrapper) holder);
		} else if (holder instanceof RowWrapper) {
			bindTrack((RowWrapper) holder, position - HEADER_COUNT);
		}
	}

	// TRACK ROWS ======================================================================================================/

	private void bindTrack(final RowWrapper holder, final int trackIndex) {
		final SDIPurchasableTrack track = getItem(trackIndex);
		final Context context = getContext();

		// Title, with a non-empty version in brackets.
		String title = track.getTrackTitle() != null ? track.getTrackTitle() : "";
		if (!TextUtils.isEmpty(track.getTrackVersion())) {
			title += " (" + track.getTrackVersion() + ")";
		}
		holder.mTitleTextView.setText(SDIHtmlUtil.unescapeHtml(title));

		// The track's artist is shown only when it differs from the release's.
		final String trackArtist = track.getArtistTitle();
		final boolean showArtist = trackArtist != null && (mRelease == null || !trackArtist.equals(mRelease.getArtistName()));
		holder.mTrackArtistTextView.setText(showArtist ? SDIHtmlUtil.unescapeHtml(trackArtist) : "");
		holder.mTrackArtistTextView.setVisibility(showArtist ? View.VISIBLE : View.GONE);

		// The shop's tracks carry no duration (their getTrackDurationMillis() is the track's shop id).
		holder.mTrackDurationTextView.setText("");

		// Track number: the count of tracks (not headings) up to this one within its disc.
		holder.mTrackNumberTextView.setText(Integer.toString(getTrackNumber(trackIndex)));

		// Now playing: the animated icon (or the paused icon, or the spinner while preparing) in
		// place of the track number.
		final SDIPlayableItem currentItem = mModel.getPlayerModel().getCurrentItem();
		final boolean isCurrent = currentItem != null && currentItem.matchesPlayableItem(track);
		if (isCurrent) {
			final SDIPlayerServiceUtil.PlayerState playerState = mModel.getPlayerModel().getPlayerState();
			holder.mTrackNumberTextView.setVisibility(View.GONE);
			if (playerState != null && playerState.isPreparing()) {
				holder.mPlayProgressBar.setVisibility(View.VISIBLE);
				holder.mLeftIconImageView.setVisibility(View.GONE);
			} else {
				holder.mPlayProgressBar.setVisibility(View.GONE);
				holder.mLeftIconImageView.setVisibility(View.VISIBLE);
				if (playerState != null && playerState.isPlayingOrPreparing()) {
					holder.mLeftIconImageView.setBackgroundResource(R.drawable.now_playing_anim);
					final Drawable drawable = holder.mLeftIconImageView.getBackground();
					if (drawable instanceof AnimationDrawable) {
						// Started once the view is attached; during bind it would stay on its first
						// frame.
						holder.mLeftIconImageView.post(new Runnable() {
							@Override
							public void run() {
								((AnimationDrawable) drawable).start();
							}
						});
					}
				} else {
					holder.mLeftIconImageView.setBackgroundResource(R.drawable.ic_track_paused);
				}
			}
		} else {
			holder.mTrackNumberTextView.setVisibility(View.VISIBLE);
			holder.mLeftIconImageView.setVisibility(View.GONE);
			holder.mPlayProgressBar.setVisibility(View.GONE);
		}

		// Not playable (no preview, not owned): greyed out.
		final boolean playable = track.isPlayable() || track.isOwned();
		holder.mRowLayout.setAlpha(playable ? 1f : 0.5f);

		// Buy: the price on the button for a track for sale that is not owned; a track that can only
		// be bought with its album says so instead.
		final boolean owned = track.isOwned();
		final boolean purchasable = !owned && track.isPurchasable();
		final boolean purchasing = mPurchasingTrackId != -1 && mPurchasingTrackId == track.getTrackId();
		SDIShopItemRowUtil.bindPurchasableRow(context, holder, track);
		holder.mBuyButton.setVisibility(purchasable && !purchasing ? View.VISIBLE : View.GONE);
		holder.mBuyProgressBar.setVisibility(purchasing ? View.VISIBLE : View.GONE);
		holder.mAlbumOnlyTextView.setVisibility(!owned && !purchasable ? View.VISIBLE : View.GONE);
		holder.mBuyButton.setOnClickListener(purchasable ? new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				mReleaseController.onTrackClick(view, trackIndex);
			}
		} : null);

		// Download: for an owned track that is not on the device yet.
		final SDITrack.CacheState cacheState = track.getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
		final boolean cached = cacheState != null && cacheState.isCached();
		final boolean showDownload = owned && !cached;
		holder.mDownloadButton.setTrackId(track.getTrackId());
		holder.mDownloadButton.setState(mDownloadQueue.contains(track.getTrackId()) ? SDIDownloadButton.State.QUEUED : cached ? SDIDownloadButton.State.COMPLETE : SDIDownloadButton.State.IDLE);
		holder.mDownloadButton.setVisibility(showDownload ? View.VISIBLE : View.GONE);
		holder.mBuyDownloadLayout.setVisibility(purchasable || purchasing || showDownload || holder.mAlbumOnlyTextView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		holder.mDownloadButton.setOnDownloadButtonClickListener(new SDIDownloadButton.OnDownloadButtonClickListener() {
			@Override
			public void onDownloadButtonClick(@NonNull final SDIDownloadButton downloadButtonView) {
				onTrackDownloadClick(downloadButtonView, trackIndex, track);
			}
		});

		// A set item click listener takes the row's taps (with the track index); otherwise the
		// row's own listener tells the controller.
		if (mOnItemClickListener != null) {
			holder.mRowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					if (mOnItemClickListener != null) {
						// A null parent, a null view and id 0 are passed, so receivers must rely on
						// the position alone.
						mOnItemClickListener.onItemClick(null, null, trackIndex, 0);
					}
				}
			});
		}
	}

	/**
	 * The number of the track at the index within its disc (disc headings restart the count).
	 */
	private int getTrackNumber(final int trackIndex) {
		int number = 0;
		for (int i = trackIndex; i >= 0; i--) {
			if (getItem(i) instanceof HeadingTrack) {
				break;
			}
			number++;
		}
		return number;
	}

	/**
	 * Position and track are captured when the row is bound, so the callback reports that row even
	 * if the dialog is answered later. If no listener is set, the click does nothing.
	 */
	private void onTrackDownloadClick(@NonNull final SDIDownloadButton downloadButtonView, final int trackIndex, final SDIPurchasableTrack track) {
		final OnDownloadButtonAdapterClickListener<SDIShopReleaseTrackListAdapter> listener = mDownloadButtonListener;
		if (listener == null) {
			return;
		}
		// With confirmation disabled, the download starts at once. Otherwise the listener runs only
		// if the user confirms, and never on cancel.
		// A queued download (the listener cancels it) or no confirmation wanted: at once.
		if (downloadButtonView.isDownloading() || mModel.getPreferencesModel().canDownloadWithoutConfirmation() || !(getContext() instanceof FragmentActivity)) {
			listener.onDownloadButtonClick(downloadButtonView, this, trackIndex);
		} else {
			// ask the user to confirm before the download starts
			SDIDialogUtil.showDownloadConfirmDialog((FragmentActivity) getContext(), mModel, new SDIDialogUtil.OnDownloadConfirmListener() {
				@Override
				public void onConfirm() {
					listener.onDownloadButtonClick(downloadButtonView, SDIShopReleaseTrackListAdapter.this, trackIndex);
				}
			}, track.getTrackId());
		}
	}

	// HEADER ==========================================================================================================/

	private void bindHeader(final HeaderWrapper holder) {
		final SDIPurchasableRelease release = mRelease;
		holder.itemView.setVisibility(release != null ? View.VISIBLE : View.INVISIBLE);
		if (release == null) {
			return;
		}
		final Context context = getContext();

		holder.mReleaseTitleTextView.setText(SDIHtmlUtil.unescapeHtml(release.getReleaseTitle() != null ? release.getReleaseTitle() : ""));
		holder.mReleaseArtistTextView.setText(SDIHtmlUtil.unescapeHtml(release.getArtistName() != null ? release.getArtistName() : ""));
		holder.mReleaseArtistTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				mReleaseController.onArtistClick();
			}
		});

		final Date releaseDate = release.getReleaseDate();
		holder.mReleaseDateTextView.setText(releaseDate != null ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(releaseDate) : "");
		holder.mReleaseDateTextView.setVisibility(releaseDate != null ? View.VISIBLE : View.GONE);

		final String packages = getPackagesText(release);
		holder.mReleasePackagesTextView.setText(packages);
		holder.mReleasePackagesTextView.setVisibility(TextUtils.isEmpty(packages) ? View.GONE : View.VISIBLE);

		// Status: a release not out yet is a pre-order; a stream-only release says so.
		final boolean preorder = releaseDate != null && releaseDate.after(new Date());
		final int statusResId = preorder ? R.string.shop_release_status_preorder : release.isStreamOnly() ? R.string.shop_release_status_stream_only : 0;
		if (statusResId != 0) {
			holder.mReleaseStatus.setText(statusResId);
			holder.mReleaseStatus.setVisibility(View.VISIBLE);
		} else {
			holder.mReleaseStatus.setVisibility(View.GONE);
		}

		// Wishlist (hidden when the wishlist is switched off).
		final boolean wishlistEnabled = !mRuntimeConfig.isWishlistDisabled();
		holder.mWishlistButton.setVisibility(wishlistEnabled ? View.VISIBLE : View.GONE);
		if (isInWishlist()) {
			showInWishlist(holder.mWishlistButton);
		} else {
			showNotInWishlist(holder.mWishlistButton);
		}
		holder.mWishlistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// toggleWishlist's return value sets the icon: true shows the release as wishlisted.
				if (mReleaseController.toggleWishlist(mModel, release.getReleaseSdiId(), getWishlistProducts())) {
					showInWishlist(holder.mWishlistButton);
				} else {
					showNotInWishlist(holder.mWishlistButton);
				}
			}
		});

		// Buy or download: a release whose tracks are all owned offers the download (its tag says
		// whether one is possible), otherwise the buy button with the release price.
		final boolean owned = isReleaseOwned();
		final boolean downloadable = owned && hasUncachedTrack();
		holder.mBuyButton.setVisibility(!owned && release.isPurchasable() ? View.VISIBLE : View.GONE);
		SDIShopItemRowUtil.bindPurchasableRow(context, new SDIShopItemRowUtil.PurchasableRowWrapper() {
			@Override
			public TextView getBuyButton() {
				return holder.mBuyButton;
			}
		}, release);
		holder.mBuyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				mReleaseController.onBuyReleaseClick();
			}
		});
		holder.mDownloadButton.setVisibility(owned ? View.VISIBLE : View.GONE);
		holder.mDownloadButton.setTag(Boolean.valueOf(downloadable));
		holder.mDownloadButton.setEnabled(owned);
		holder.mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The tag is true when a download is possible, false when it is unavailable.
				if (((Boolean) holder.mDownloadButton.getTag()).booleanValue()) {
					mReleaseController.downloadRelease();
				} else {
					mReleaseController.onDownloadUnavailableClick();
				}
				// The controller refreshes after either branch.
				mReleaseController.refresh();
			}
		});
		holder.mBuyDownloadButtonLayout.setVisibility(holder.mBuyButton.getVisibility() == View.VISIBLE || owned ? View.VISIBLE : View.GONE);

		// Review.
		final boolean hasReview = !TextUtils.isEmpty(mReview);
		holder.mReviewLayout.setVisibility(hasReview ? View.VISIBLE : View.GONE);
		if (hasReview) {
			holder.mReviewTextView.setText(SDIHtmlUtil.unescapeHtml(mReview));
			applyReviewState(holder);
			holder.mReviewLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					toggleReview(holder);
				}
			});
		}
	}

	private static String getPackagesText(final SDIPurchasableRelease release) {
		final List<String> labels = new ArrayList<>();
		for (final SDIPackage sdiPackage : release.getPackages()) {
			final String label = SDIPackage.Util.getFormatLabel(sdiPackage, null);
			if (label != null && !labels.contains(label)) {
				labels.add(label);
			}
		}
		return TextUtils.join(", ", labels);
	}

	/**
	 * True when the release has tracks and every one of them (headings aside) is owned.
	 */
	private boolean isReleaseOwned() {
		boolean anyTrack = false;
		for (final SDIPurchasableTrack track : getItems()) {
			if (track instanceof HeadingTrack) {
				continue;
			}
			anyTrack = true;
			if (!track.isOwned()) {
				return false;
			}
		}
		return anyTrack;
	}

	private boolean hasUncachedTrack() {
		for (final SDIPurchasableTrack track : getItems()) {
			if (!(track instanceof HeadingTrack) && !track.isCached()) {
				return true;
			}
		}
		return false;
	}

	@NonNull
	private List<SDIWishlistProduct> getWishlistProducts() {
		final List<SDIWishlistProduct> products = mModel.getWishlistModel().getWishlistProducts();
		return products != null ? products : new ArrayList<SDIWishlistProduct>();
	}

	/**
	 * Whether a wishlist product has the release's id.
	 */
	private boolean isInWishlist() {
		final SDIPurchasableRelease release = mRelease;
		if (release == null) {
			return false;
		}
		return !JSAArrayUtil.filter(getWishlistProducts(), new JSAArrayUtil.FilterFunction<SDIWishlistProduct>() {
			@Override
			public boolean accept(final SDIWishlistProduct wishlistProduct) {
				return !wishlistProduct.isTrack() && wishlistProduct.getReleaseId() == release.getReleaseSdiId();
			}
		}).isEmpty();
	}

	private void showInWishlist(final ImageButton wishlistButton) {
		wishlistButton.setImageResource(R.drawable.ic_wishlist_added);
		wishlistButton.setContentDescription(getContext().getString(R.string.remove_from_wishlist));
	}

	private void showNotInWishlist(final ImageButton wishlistButton) {
		wishlistButton.setImageResource(R.drawable.ic_wishlist_add);
		wishlistButton.setContentDescription(getContext().getString(R.string.add_to_wishlist));
	}

	private void toggleReview(final HeaderWrapper holder) {
		mReviewState = mReviewState == ReviewState.COLLAPSED ? ReviewState.EXPANDED : ReviewState.COLLAPSED;
		applyReviewState(holder);
	}

	private void applyReviewState(final HeaderWrapper holder) {
		holder.mReviewTextView.setMaxLines(mReviewState == ReviewState.EXPANDED ? Integer.MAX_VALUE : COLLAPSED_REVIEW_LINES);
	}

	// FOOTER ==========================================================================================================/

	private void bindFooter(final FooterWrapper holder) {
		final SDIPurchasableRelease release = mRelease;
		holder.mReleaseFooterLayout.setVisibility(release != null ? View.VISIBLE : View.GONE);
		if (release == null) {
			return;
		}

		// Tags: the set ones, else the release's genre.
		final List<String> tags = new ArrayList<>(mTags);
		if (tags.isEmpty() && !TextUtils.isEmpty(release.getGenre())) {
			tags.add(release.getGenre());
		}
		holder.mReleaseTagsLayout.removeAllViews();
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final String tag : tags) {
			final TextView tagView = (TextView) inflater.inflate(R.layout.shop_release_tag_item, holder.mReleaseTagsLayout, false);
			tagView.setText(tag);
			holder.mReleaseTagsLayout.addView(tagView);
		}
		holder.mReleaseTagsGroup.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);

		final String label = release.getLabel();
		holder.mReleaseLabelTextView.setText(label != null ? SDIHtmlUtil.unescapeHtml(label) : "");
		holder.mReleaseLabelTextView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	// VIEW HOLDERS ====================================================================================================/

	/**
	 * Holder for one purchasable track row. It exposes its buy button to the shared row helpers.
	 */
	public static class RowWrapper extends JSACustomViewHolder implements SDIShopItemRowUtil.PurchasableRowWrapper {
		@InjectView(R.id.row_layout)
		protected View mRowLayout;
		@InjectView(R.id.buy_download_layout)
		protected View mBuyDownloadLayout;
		@InjectView(R.id.left_icon_imageview)
		protected ImageView mLeftIconImageView;
		@InjectView(R.id.track_number_textview)
		protected TextView mTrackNumberTextView;
		@InjectView(R.id.progress_small)
		protected ProgressBar mPlayProgressBar;
		@InjectView(R.id.primary_textview)
		protected TextView mTitleTextView;
		@InjectView(R.id.track_artist_textview)
		protected TextView mTrackArtistTextView;
		@InjectView(R.id.track_duration_textview)
		protected TextView mTrackDurationTextView;
		@InjectView(R.id.buy_release_button)
		protected Button mBuyButton;
		@InjectView(R.id.buy_progress)
		protected ProgressBar mBuyProgressBar;
		@InjectView(R.id.download_button)
		protected SDIDownloadButton mDownloadButton;
		@InjectView(R.id.album_only_textview)
		protected TextView mAlbumOnlyTextView;

		public RowWrapper(final ReleaseController controller, final View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
			// The download button shows a tick once a download completes.
			this.mDownloadButton.setDisplayTickOnCompletion(true);
			// the list has a header row, so track positions are offset by one
			getRow().setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					// The position is read at click time, so it follows row moves.
					final int position = getAdapterPosition();
					if (position != android.support.v7.widget.RecyclerView.NO_POSITION) {
						controller.onTrackClick(v, position - HEADER_COUNT);
					}
				}
			});
			// The controller's return value decides whether the long press is consumed.
			getRow().setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(final View v) {
					final int position = getAdapterPosition();
					return position != android.support.v7.widget.RecyclerView.NO_POSITION && controller.onTrackLongClick(v, position - HEADER_COUNT);
				}
			});
		}

		public Button getBuyReleaseButton() {
			return this.mBuyButton;
		}

		/**
		 * Meets PurchasableRowWrapper by returning the buy release button, which is a TextView
		 * subclass.
		 */
		@Override
		public TextView getBuyButton() {
			return getBuyReleaseButton();
		}
	}

	/**
	 * Holder for the release header: title, artist, date, packages, status, wishlist, buy and
	 * download buttons, and the review area.
	 */
	public static class HeaderWrapper extends JSACustomViewHolder {
		@InjectView(R.id.spacer)
		View mSpacer;
		@InjectView(R.id.release_title_textview)
		TextView mReleaseTitleTextView;
		@InjectView(R.id.release_artist_textview)
		TextView mReleaseArtistTextView;
		@InjectView(R.id.release_date_textview)
		TextView mReleaseDateTextView;
		@InjectView(R.id.release_packages_textview)
		TextView mReleasePackagesTextView;
		@InjectView(R.id.release_status_textview)
		TextView mReleaseStatus;
		@InjectView(R.id.wishlist_imagebutton)
		ImageButton mWishlistButton;
		@InjectView(R.id.buy_download_button_layout)
		View mBuyDownloadButtonLayout;
		@InjectView(R.id.buy_button)
		Button mBuyButton;
		/**
		 * The tag holds a Boolean before clicks arrive: true means download, false means
		 * unavailable.
		 */
		@InjectView(R.id.download_button)
		Button mDownloadButton;
		@InjectView(R.id.review_textview)
		TextView mReviewTextView;
		@InjectView(R.id.review_layout)
		View mReviewLayout;

		protected HeaderWrapper(final View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
		}
	}

	/**
	 * Holder for a disk heading row.
	 */
	public static class DiskHeaderWrapper extends JSACustomViewHolder {
		@InjectView(R.id.primary_textview)
		TextView mDiskHeaderTextView;

		protected DiskHeaderWrapper(final View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
		}
	}

	/**
	 * Holder for the release footer: the tag group and layout, plus the label text.
	 */
	public static class FooterWrapper extends JSACustomViewHolder {
		@InjectView(R.id.release_footer_layout)
		View mReleaseFooterLayout;
		@InjectView(R.id.release_tags_group)
		View mReleaseTagsGroup;
		@InjectView(R.id.release_tags_layout)
		FlowLayout mReleaseTagsLayout;
		@InjectView(R.id.release_label_textview)
		TextView mReleaseLabelTextView;

		protected FooterWrapper(final View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
		}
	}

	/**
	 * Holder for the spacer row below the footer. It has no views of its own.
	 */
	public static class FooterSpacerWrapper extends JSACustomViewHolder {
		protected FooterSpacerWrapper(final View itemView) {
			super(itemView);
		}
	}
}
