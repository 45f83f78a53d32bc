/*
 * Shows a release's tracks in a RecyclerView as two kinds of row: items that are HeadingTrack
 * become title-only heading rows, and all others become track rows. getItemViewType picks the type
 * from the item's class, onCreateViewHolder inflates the matching layout and holder, and
 * onBindCustomViewHolder hands each holder to the heading or track binder. Track binding reads the
 * player's current item and state, the confirmation preference and the storage state from the
 * application model on every bind, so rows show player changes only when they are rebound.
 * Download clicks reach the listener set from outside, sometimes after a confirmation dialog.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIDialogUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

public class SDIMusicReleaseTrackRecyclerAdapter extends JSACustomArrayRecyclerAdapter<SDITrack.TaggedTrack, JSACustomViewHolder> {

	/**
	 * getItemViewType and onCreateViewHolder must agree on these values. Any value other than VIEW_TYPE_HEADING
	 * gets a track row.
	 */
	private static final int VIEW_TYPE_ROW = 0;
	private static final int VIEW_TYPE_HEADING = 1;

	/**
	 * Supplies the player state, preferences and storage folder state that each track bind reads.
	 */
	private SDIApplicationModel mModel;

	/**
	 * Given to each TrackRow when it is created; its click methods receive that holder's adapter
	 * position.
	 */
	private ReleaseTrackRecyclerAdapterListener mListener;
	/**
	 * Read when a download button is clicked, not when the row is bound, so setting it after rows
	 * are shown still takes effect; while it is null, download clicks do nothing.
	 */
	private SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDIMusicReleaseTrackRecyclerAdapter> mDownloadClickListener;

	/**
	 * Controls both whether the artist line may show and which row height resource is used.
	 */
	private boolean mShowArtists;

	public interface ReleaseTrackRecyclerAdapterListener {
		public boolean onTrackClick(View view, int position);

		public boolean onTrackLongClick(View view, int position);
	}

	/**
	 * Marker item: getItemViewType gives every instance of this class the heading view type, and
	 * its title is the track title it carries.
	 */
	public static final class HeadingTrack extends SDITrack.TaggedTrack {
		private static final long serialVersionUID = -8240739575192887748L;

		public String getTitle() {
			return getTrackTitle();
		}
	}

	/**
	 * onCreateViewHolder chooses each row's layout itself: tracklist_heading_row for headings and
	 * the track row layout for everything else.
	 */
	public SDIMusicReleaseTrackRecyclerAdapter(final Context context, final SDIApplicationModel model, final List<? extends SDITrack.TaggedTrack> tracks, final ReleaseTrackRecyclerAdapterListener listener, final boolean showArtists) {
		super(JSACustomViewHolder.class, context, uk.co.braratra.android.R.layout.tracklist_track_row, tracks);
		mModel = model;
		mListener = listener;
		mShowArtists = showArtists;
	}

	/**
	 * Rebinds every row because the flag changes both artist visibility and row height.
	 */
	public void setShowArtists(final boolean showArtists) {
		mShowArtists = showArtists;
		notifyDataSetChanged();
	}

	public void setDownloadClickListener(final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDIMusicReleaseTrackRecyclerAdapter> downloadClickListener) {
		mDownloadClickListener = downloadClickListener;
	}

	@NonNull
	@Override
	public JSACustomViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		final View view;
		// Inflating against the parent with attachToRoot false gives the view RecyclerView layout
		// params, which bindTrackRow later casts, and leaves adding the view to the RecyclerView.
		if (viewType == VIEW_TYPE_HEADING) {
			view = layoutInflater.inflate(uk.co.braratra.android.R.layout.tracklist_heading_row, parent, false);
			return new TrackHeadingRow(view);
		} else {
			view = layoutInflater.inflate(uk.co.braratra.android.R.layout.tracklist_track_row, parent, false);
			return new TrackRow(view, mListener);
		}
	}

	@Override
	public int getItemViewType(final int position) {
		final SDITrack.TaggedTrack item = getItem(position);
		if (item instanceof HeadingTrack) {
			return VIEW_TYPE_HEADING;
		}

		return VIEW_TYPE_ROW;
	}

	@Override
	protected void onBindCustomViewHolder(final JSACustomViewHolder viewHolder, final int position) {
		// Dispatch goes by holder class, matching what onCreateViewHolder built for the view type;
		// a holder of neither class is left unbound.
		if (viewHolder instanceof TrackHeadingRow) {
			bindHeadingRow((TrackHeadingRow) viewHolder, position);
		} else if (viewHolder instanceof TrackRow) {
			bindTrackRow((TrackRow) viewHolder, position);
		}
	}

	private void bindHeadingRow(final TrackHeadingRow row, final int position) {
		// The cast holds because a TrackHeadingRow is created only for the heading view type, and
		// getItemViewType gives that type only to HeadingTrack items.
		final HeadingTrack headingTrack = (HeadingTrack) getItem(position);
		row.mTitleTextView.setText(headingTrack.getTitle());
	}

	private void bindTrackRow(final TrackRow row, final int position) {
		final SDITrack.TaggedTrack track = getItem(position);
		final boolean purchased = track.isPurchased();
		final SDIPlayableItem playableItem = mModel.getPlayerModel().getCurrentItem();
		final SDIPlayerServiceUtil.PlayerState playerState = mModel.getPlayerModel().getPlayerState();
		// A row counts as playing when the player's current item matches this track's domain and
		// entity id; with no current item, no row is playing.
		final boolean playing = playableItem != null && SDIPlayableUtil.matchesPlayableItem(playableItem, track.getDomain(), track.getEntityId(), false);

		final SDITrack.CacheState cacheState = track.getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
		boolean trackCached = cacheState.isCached();
		// trackCached starts from the cache state's own isCached, while wholeTrackCached asks
		// SDIPlayableUtil; the runtime config later decides which of the two controls the download
		// button.
		boolean wholeTrackCached = SDIPlayableUtil.isTrackCached(cacheState);
		// The application model is the storage folder state portal; the folders are not read.
		final boolean mediaAvailable = track.isMediaAvailable(null, null, mModel, false);

		// Title and artist get the unavailable colour only when media is both unavailable and
		// required; a track that needs no media keeps the normal colours.
		final int titleTextColor = (mediaAvailable || !track.isMediaRequired()) ? getContext().getResources().getColor(uk.co.braratra.android.R.color.music_item_row_primary) : getContext().getResources().getColor(R.color.sdi_release_unavailable_text);
		final int artistTextColor = (mediaAvailable || !track.isMediaRequired()) ? getContext().getResources().getColor(uk.co.braratra.android.R.color.music_item_row_secondary) : getContext().getResources().getColor(R.color.sdi_release_unavailable_text);

		// Set colors
		row.mTitleTextView.setTextColor(titleTextColor);
		row.mArtistTextView.setTextColor(artistTextColor);

		// Track number
		final String trackNumber = SDITrackHelper.formatTrackNumber(track.getTrackNumber(), null, null);
		// A null result becomes an empty string so a recycled row never keeps the previous track's
		// number.
		row.mTrackNumberTextView.setText(trackNumber != null ? trackNumber : "");

		final String trackTitle = track.getTrackTitle();
		final String versionName = track.getVersion();

		// The version is appended in parentheses only when it is non-empty: title Intro with
		// version Radio Edit gives Intro (Radio Edit), and an empty version gives Intro. A null
		// title gives an empty title even when a version exists.
		String title;
		if (trackTitle == null) {
			title = "";
		} else {
			title = trackTitle;
			if (versionName != null && versionName.length() != 0) {
				title += " (" + versionName + ")";
			}
		}

		// Title
		row.mTitleTextView.setText(SDIHtmlUtil.unescapeHtml(title));

		// Artist text is replaced only when the name is non-null; a null name hides the view
		// instead, so stale text from a recycled row is never visible.
		final String trackArtistName = track.getArtistName();
		if (trackArtistName != null) {
			row.mArtistTextView.setText(trackArtistName);
		}

		row.mArtistTextView.setVisibility(mShowArtists && trackArtistName != null ? View.VISIBLE : View.GONE);

		// Row height
		final int rowHeightRes = mShowArtists ? uk.co.braratra.android.R.dimen.track_row_height_double : uk.co.braratra.android.R.dimen.track_row_height_single;
		final int rowHeight = getContext().getResources().getDimensionPixelSize(rowHeightRes);
		// The cast needs mRowLayout to be the item's root view, whose params come from the
		// RecyclerView parent given at inflation; with any other parent it throws
		// ClassCastException.
		final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) row.mRowLayout.getLayoutParams();
		layoutParams.height = rowHeight;

		row.mRowLayout.setLayoutParams(layoutParams);
		row.mRowLayout.requestLayout();

		// Each branch sets the visibility of all three views (track number, icon and progress bar)
		// because holders are reused and would otherwise keep the previous row's state. The
		// playing state takes priority over the pdf and video icons.
		if (playing) {
			if (playerState.isPreparing()) {
				row.mPlayProgressBar.setVisibility(View.VISIBLE);
				row.mLeftIconImageView.setVisibility(View.GONE);
			} else {
				// Preparing was already handled above, so isPlayingOrPreparing being true here
				// means playback is active and the animated icon is shown; otherwise the paused
				// icon is shown.
				if (playerState.isPlayingOrPreparing()) {
					row.mLeftIconImageView.setBackgroundResource(uk.co.braratra.android.R.drawable.now_playing_anim);

					// Starting the animation is deferred with post, so it runs from the view's
					// message queue after the new background is in place rather than during
					// binding.
					row.mLeftIconImageView.post(new Runnable() {
						@Override
						public void run() {
							((AnimationDrawable) row.mLeftIconImageView.getBackground())
									.start();
						}
					});
				} else {
					row.mLeftIconImageView.setBackgroundResource(uk.co.braratra.android.R.drawable.ic_track_paused);
				}
				row.mLeftIconImageView.setVisibility(View.VISIBLE);
				row.mPlayProgressBar.setVisibility(View.GONE);
			}
			row.mTrackNumberTextView.setVisibility(View.GONE);
		} else if ("pdf".equals(track.getMimeType())) {
			row.mLeftIconImageView.setBackgroundResource(uk.co.braratra.android.R.drawable.ic_pdf);
			row.mLeftIconImageView.setVisibility(View.VISIBLE);
			row.mTrackNumberTextView.setVisibility(View.GONE);
			row.mPlayProgressBar.setVisibility(View.GONE);
		} else if ("video".equals(track.getMimeType())) {
			row.mLeftIconImageView.setBackgroundResource(uk.co.braratra.android.R.drawable.ic_video);
			row.mLeftIconImageView.setVisibility(View.VISIBLE);
			row.mTrackNumberTextView.setVisibility(View.GONE);
			row.mPlayProgressBar.setVisibility(View.GONE);
		} else {
			row.mTrackNumberTextView.setVisibility(View.VISIBLE);
			row.mLeftIconImageView.setVisibility(View.GONE);
			row.mPlayProgressBar.setVisibility(View.GONE);
		}

		// with this configuration the cache check goes through SDIPlayableUtil
		if (SDIApplication.getRuntimeConfig().useFullCacheCheck()) {
			trackCached = wholeTrackCached;
		}

		// The button shows only for a track that is purchased, downloadable and not yet cached;
		// for example, a purchased, downloadable track that is already cached gets GONE.
		final boolean showDownloadButton = purchased && !trackCached && track.isDownloadable();

		// Download button
		row.mDownloadButton.setTrackId(track.getId());
		row.mDownloadButton.setVisibility(showDownloadButton ? View.VISIBLE : View.GONE);
		// A visible button gets an enlarged touch area, and a hidden one has its touch delegate
		// cleared so a recycled row does not keep the larger hit area.
		if (showDownloadButton) {
			SDIUiTrackUtil.expandTouchArea(getContext(), row.mDownloadButton);
		} else {
			SDIUiTrackUtil.clearTouchDelegate(row.mDownloadButton);
		}

		if (row.mDownloadButton != null) {
			// A new listener is set on every bind so its closure captures this bind's track and
			// row.
			row.mDownloadButton.setOnDownloadButtonClickListener(new SDIDownloadButton.OnDownloadButtonClickListener() {
				@Override
				public void onDownloadButtonClick(@NonNull final SDIDownloadButton button) {
					// The value read here is the track's remaining download count, which the
					// branch below compares with zero.
					final int trackId = track.getRemainingDownloads();

					final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener listener = mDownloadClickListener;
					if (listener == null) {
						return;
					}

					// With one or more remaining downloads the click goes on to the listener; with
					// zero or fewer, the no-downloads dialog is shown instead.
					if (trackId > 0) {
						// With confirmation disabled the listener runs at once, otherwise only
						// after the user confirms. Both paths need getContext() to be a FragmentActivity.
						if (mModel.getPreferencesModel().canDownloadWithoutConfirmation()) {
							// The position is read from the holder at click time, not captured
							// at bind time.
							final int clickPosition = row.getAdapterPosition();
							// NO_POSITION means the holder has lost its adapter position, for
							// example because its item was removed before the click, so the click
							// is dropped.
							if (clickPosition != RecyclerView.NO_POSITION) {
								listener.onDownloadButtonClick(button, SDIMusicReleaseTrackRecyclerAdapter.this, clickPosition);
							}
						} else {
							// Ask what they want to do
							SDIDialogUtil.showDownloadConfirmDialog((FragmentActivity) getContext(), mModel, new SDIDialogUtil.OnDownloadConfirmListener() {
								@Override
								public void onConfirm() {
									// The position is read again when the user confirms, since
									// items may have moved or been removed while the dialog was
									// open.
									final int confirmPosition = row.getAdapterPosition();
									if (confirmPosition != RecyclerView.NO_POSITION) {
										listener.onDownloadButtonClick(button, SDIMusicReleaseTrackRecyclerAdapter.this, confirmPosition);
									}
								}
							}, track.getId());

						}
					} else {
						SDIUiHelper.showNoDownloadsDialog((FragmentActivity) getContext());
					}
				}
			});
		}
	}

	static class TrackHeadingRow extends JSACustomViewHolder {

		@InjectView(uk.co.braratra.android.R.id.primary_textview)
		TextView mTitleTextView;

		public TrackHeadingRow(final View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
		}
	}

	/**
	 * Holder for track rows; all seven views are looked up once when the holder is created and
	 * reused across binds.
	 */
	static class TrackRow extends JSACustomViewHolder {

		@InjectView(uk.co.braratra.android.R.id.row_layout)
		RelativeLayout mRowLayout;

		@InjectView(uk.co.braratra.android.R.id.track_number_textview)
		TextView mTrackNumberTextView;

		@InjectView(uk.co.braratra.android.R.id.progress_small)
		ProgressBar mPlayProgressBar;

		@InjectView(uk.co.braratra.android.R.id.primary_textview)
		TextView mTitleTextView;

		@InjectView(uk.co.braratra.android.R.id.track_artist_textview)
		TextView mArtistTextView;

		@InjectView(uk.co.braratra.android.R.id.left_icon_imageview)
		ImageView mLeftIconImageView;

		@InjectView(uk.co.braratra.android.R.id.download_button)
		SDIDownloadButton mDownloadButton;

		public TrackRow(final View itemView, final ReleaseTrackRecyclerAdapterListener listener) {
			super(itemView);

			ButterKnife.inject(this, itemView);

			// The click handlers are set once per holder and report getAdapterPosition at click
			// time, so they stay correct after the holder is rebound to another item.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					listener.onTrackClick(v, getAdapterPosition());
				}
			});

			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(final View v) {
					// The listener's return value is passed back, telling the view whether the
					// long click was consumed.
					return listener.onTrackLongClick(v, getAdapterPosition());
				}
			});
		}
	}
}
