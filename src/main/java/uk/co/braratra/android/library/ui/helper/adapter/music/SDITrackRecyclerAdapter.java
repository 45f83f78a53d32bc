/*
 * Turns each row of a library track cursor into a bound RowWrapper: columns are read by name, and
 * a missing column falls back to -1 or null. Each bind sets the text, the cover with per-release
 * fade-in, the now-playing state from the player model, and whether the download button shows. It
 * also attaches download, click and long-click handlers. The constructor fills the injected model,
 * config, download queue and device state, which bindRow then reads. The three listeners and the
 * selection delegate come in through setters and are read at bind time or when a row is clicked.
 */
package uk.co.braratra.android.library.ui.helper.adapter.music;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;
import uk.co.braratra.android.library.ui.helper.adapter.SelectionDelegate;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIDialogUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

/**
 * The user's tracks from a library track cursor (SDITrack's library columns): cover, title,
 * artist, now-playing state, the download button and the selection state of the action mode.
 */
public class SDITrackRecyclerAdapter extends SDIImageFadeUtil.ImageFadeInCursorRecyclerAdapter<SDITrackRecyclerAdapter.RowWrapper> {

	/**
	 * Supplies the player's current item and state for the now-playing icons, and the preferences
	 * that decide whether a download needs confirming.
	 */
	@Inject
	SDIApplicationModel mModel;
	/**
	 * Its useFullCacheCheck decides whether the cached flag is taken from the cache state alone or
	 * checked again through SDIPlayableUtil.
	 */
	@Inject
	SDIRuntimeConfig mRuntimeConfig;
	/**
	 * Checked by track id on every bind, to show each download button as QUEUED or IDLE.
	 */
	@Inject
	SDIDownloadQueue mDownloadQueue;
	@Inject
	SDIDeviceState mDeviceState;

	/**
	 * Thumbnail size from JSADimensionUtil, used as both the width and the height of the cropped
	 * cover.
	 */
	private final int mImageSize;
	/**
	 * Read when the download button is clicked rather than when the row is bound, so setting it
	 * after rows are bound still takes effect.
	 */
	private SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDITrackRecyclerAdapter> mDownloadButtonListener;
	private SDIRecyclerItemClickListener.OnItemClickListener mItemListener;
	/**
	 * When null, bindRow leaves each row's activated state as it is.
	 */
	private SelectionDelegate mSelectionDelegate;
	/**
	 * False by default, so no row offers a download button until this is switched on.
	 */
	private boolean mDownloadButtonsEnabled;

	public SDITrackRecyclerAdapter(final Context context, final Cursor cursor) {
		super(RowWrapper.class, context, cursor, R.layout.music_item_row, "sditrack_id");
		// Fills the @Inject fields that bindRow reads.
		SDIApplication.getObjectGraph().inject(this);
		mImageSize = JSADimensionUtil.getThumbnailSize(context);
	}

	public void setOnDownloadButtonClickListener(final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDITrackRecyclerAdapter> listener) {
		mDownloadButtonListener = listener;
	}

	public void setOnItemClickListener(final SDIRecyclerItemClickListener.OnItemClickListener listener) {
		mItemListener = listener;
	}

	public void setSelectionDelegate(final SelectionDelegate selectionDelegate) {
		mSelectionDelegate = selectionDelegate;
	}

	/**
	 * Whether rows offer the download button at all.
	 */
	public void setDownloadButtonsEnabled(final boolean downloadButtonsEnabled) {
		mDownloadButtonsEnabled = downloadButtonsEnabled;
		// Rebinds every row so each download button's visibility follows the new flag.
		notifyDataSetChanged();
	}

	@Override
	protected void bindCursorViewHolder(final JSACustomViewHolder holder, final Cursor cursor) {
		bindRow((RowWrapper) holder, cursor);
	}

	protected void bindRow(final RowWrapper wrapper, final Cursor cursor) {
		final Context context = getContext();
		// The cursor's position is used as the row position in the selection check and in the
		// click and download callbacks.
		final int position = cursor.getPosition();
		final long trackId = getLong(cursor, "_id");
		final long trackSdiId = getLong(cursor, "sdiid");
		final int trackType = (int) getLong(cursor, "tracktype");
		final long releaseSdiId = getLong(cursor, "sdirelease_sdiid");
		final String title = getString(cursor, "title");
		final String version = getString(cursor, "version");
		final String artistName = getString(cursor, "name");
		final String imageUrl = getString(cursor, "image");
		final int remainingDownloads = (int) getLong(cursor, "remainingdownloads");
		final boolean released = SDIRelease.isReleased(getString(cursor, "releaseddate"));
		final SDITrack.CacheState cacheState = SDITrack.CacheState.fromString(getString(cursor, "sditrack_cachestate"), SDITrack.CacheState.NO_TRACK_CACHED);

		// Text.
		final String displayTitle = title == null ? "" : (version == null || version.length() == 0) ? title : title + " (" + version + ")";
		// A title "Song" with version "Live" shows as "Song (Live)", an empty or null version
		// gives "Song", and a null title gives "" whatever the version.
		wrapper.mTitleTextView.setText(SDIHtmlUtil.unescapeHtml(displayTitle));
		wrapper.mArtistsTextView.setText(artistName != null ? SDIHtmlUtil.unescapeHtml(artistName) : "");
		wrapper.mGrabberImageView.setVisibility(View.GONE);
		if (wrapper.mDurationTextView != null) {
			final long duration = getLong(cursor, "duration");
			// The column is in milliseconds and formatElapsedTime takes seconds, so 185000 becomes
			// 185 and shows as "03:05"; zero, or -1 from a missing column, leaves the text empty.
			wrapper.mDurationTextView.setText(duration > 0 ? DateUtils.formatElapsedTime(duration / 1000) : "");
		}

		// Cover.
		final SDIVolleyNetworkImageView imageView = wrapper.getImageView();
		// getImageView returns null when release_icon is not an SDIVolleyNetworkImageView, and
		// then no cover is loaded.
		if (imageView != null) {
			imageView.setDefaultImageResId(JSAResourceUtil.resolveAttribute(context, uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album).resourceId);
			// Fades in when tracking is off or this release id has not faded in yet, so rows that
			// share a release fade in only once while tracking is on.
			imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(releaseSdiId));
			SDIVolleyImageLoaderUtil.loadCroppedView(imageView, imageUrl, trackType, releaseSdiId, true, mImageSize, mImageSize);
		}

		// Now playing.
		final SDIPlayableItem playableItem = mModel.getPlayerModel().getCurrentItem();
		final SDIPlayerServiceUtil.PlayerState playerState = mModel.getPlayerModel().getPlayerState();
		// Matched on track type and sdi id, so a row counts as playing only when both equal the
		// current item's.
		final boolean playing = playableItem != null && SDIPlayableUtil.matchesPlayableItem(playableItem, trackType, trackSdiId, false);
		// Every branch sets the visibility of both the spinner and the icon, so a recycled row
		// does not keep the state of the track it showed before.
		if (playing && playerState.isPreparing()) {
			wrapper.mPlayProgressBar.setVisibility(View.VISIBLE);
			wrapper.mNowPlayingImageView.setVisibility(View.GONE);
		} else if (playing) {
			wrapper.mPlayProgressBar.setVisibility(View.GONE);
			wrapper.mNowPlayingImageView.setVisibility(View.VISIBLE);
			if (playerState.isPlayingOrPreparing()) {
				wrapper.mNowPlayingImageView.setBackgroundResource(R.drawable.now_playing_anim);
				// Started once attached; during bind the animation would stay on its first frame.
				wrapper.mNowPlayingImageView.post(new Runnable() {
					@Override
					public void run() {
						// Throws ClassCastException unless the now-playing icon's background is an
						// AnimationDrawable.
						AnimationDrawable drawable = (AnimationDrawable) wrapper.mNowPlayingImageView.getBackground();
						drawable.start();
					}
				});
			} else {
				wrapper.mNowPlayingImageView.setBackgroundResource(R.drawable.ic_track_paused);
			}
		} else {
			wrapper.mPlayProgressBar.setVisibility(View.GONE);
			wrapper.mNowPlayingImageView.setVisibility(View.GONE);
		}

		// Download: a bought, released track that is not on the device.
		boolean cached = cacheState.isCached();
		// With the full check on, the flag from isCached is replaced by
		// SDIPlayableUtil.isTrackCached on the same cache state.
		if (mRuntimeConfig.useFullCacheCheck()) {
			cached = SDIPlayableUtil.isTrackCached(cacheState);
		}
		// All four conditions must hold: for example, with buttons enabled, type 0, released and
		// not cached the button shows, and any one of them failing hides it.
		final boolean showDownload = mDownloadButtonsEnabled && trackType == 0 && released && !cached;
		wrapper.mDownloadButton.setTrackId(trackId);
		// The state is reset on every bind, so a recycled button shows this track's queue state.
		wrapper.mDownloadButton.setState(mDownloadQueue.contains(trackId) ? SDIDownloadButton.State.QUEUED : SDIDownloadButton.State.IDLE);
		wrapper.mDownloadButton.setVisibility(showDownload ? View.VISIBLE : View.GONE);
		// Only a visible button gets the enlarged touch area; a hidden one has its touch delegate
		// cleared.
		if (showDownload) {
			SDIUiTrackUtil.expandTouchArea(context, wrapper.mDownloadButton);
		} else {
			SDIUiTrackUtil.clearTouchDelegate(wrapper.mDownloadButton);
		}
		/**
		 * Download click handler for one row. trackCount, trackPosition and trackId are captured when
		 * the row is bound.
		 */
		final int trackCount = remainingDownloads;
		final int trackPosition = position;
		wrapper.mDownloadButton.setOnDownloadButtonClickListener(new SDIDownloadButton.OnDownloadButtonClickListener() {
			@Override
			public void onDownloadButtonClick(@NonNull final SDIDownloadButton downloadButton) {
				// The listener is copied into a local, so the confirm callback calls the same
				// listener that was set when the click happened.
				final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener listener = mDownloadButtonListener;
				// If no adapter listener is registered, the click is ignored.
				if (listener == null) return;

				// A trackCount of zero or less shows the no-downloads dialog instead of starting a
				// download.
				if (trackCount > 0) {
					// When the download preference is off, the listener runs only after the user confirms
					// the dialog.
					if (!mModel.getPreferencesModel().isDownloadEnabled()) {
						// The cast needs the adapter's context to be a FragmentActivity.
						SDIDialogUtil.showDownloadConfirmDialog((FragmentActivity) getContext(), mModel, new SDIDialogUtil.OnDownloadConfirmListener() {
							@Override
							public void onConfirm() {
								listener.onDownloadButtonClick(downloadButton, SDITrackRecyclerAdapter.this, trackPosition);
							}
						}, trackId);
					} else {
						listener.onDownloadButtonClick(downloadButton, SDITrackRecyclerAdapter.this, trackPosition);
					}
				} else {
					// Also reached when the remainingdownloads column is missing, because getLong
					// then gives -1.
					SDIUiHelper.showNoDownloadsDialog((FragmentActivity) getContext());
				}
			}
		});

		// Selection and clicks report the position the row had when it was bound.
		if (mSelectionDelegate != null) {
			// Rows are activated when the delegate reports their position as selected.
			wrapper.getRow().setActivated(mSelectionDelegate.isSelected(position));
		}
		wrapper.getRow().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Forwards the position captured at bind time and assumes an item listener is set.
				mItemListener.onItemClick(view, position);
			}
		});
		wrapper.getRow().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// The listener's return value tells the view whether the long click was consumed, in which
				// case no ordinary click follows.
				return mItemListener.onItemLongClick(view, position);
			}
		});
	}

	/**
	 * Gives -1 when the cursor lacks the column, which callers treat as "no value".
	 */
	private static long getLong(final Cursor cursor, final String column) {
		final int index = cursor.getColumnIndex(column);
		return index != -1 ? cursor.getLong(index) : -1;
	}

	/**
	 * Gives null when the cursor lacks the column, and callers substitute "" or skip the value.
	 */
	private static String getString(final Cursor cursor, final String column) {
		final int index = cursor.getColumnIndex(column);
		return index != -1 ? cursor.getString(index) : null;
	}

	/**
	 * A music_item_row; track_duration_textview is optional.
	 */
	public static class RowWrapper extends SDICursorRowWrapper {
		TextView mTitleTextView;
		TextView mArtistsTextView;
		View mGrabberImageView;
		SDIDownloadButton mDownloadButton;
		ImageView mReleaseImageView;
		ProgressBar mPlayProgressBar;
		ImageView mNowPlayingImageView;
		TextView mDurationTextView;

		/**
		 * SDICursorRowWrapper's constructor runs ButterKnife.inject on the row view.
		 */
		public RowWrapper(final View itemView) {
			super(itemView);
		}
	}
}
