/*
 * Binds each cursor row of tracks to a list row: a title with an optional version in parentheses,
 * an artist line, a now-playing icon, artwork and a download button. The base cursor adapter calls
 * bindCursorViewHolder, which casts the holder and hands off to bindRow. bindRow reads cursor
 * columns both by fixed index and by name, asks the player model for the current item, and decides
 * whether the download button shows. The click, long-click and download callbacks capture the
 * cursor position at bind time and forward it to listeners set through the setters.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.helper.adapter.SelectionDelegate;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIDialogUtil;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

public class SDIMusicTrackRecyclerAdapter extends SDIImageFadeUtil.ImageFadeInCursorRecyclerAdapter<SDIMusicTrackRecyclerAdapter.ViewHolder> {

	/**
	 * Read on every bind for the current player item, and on every download click for the
	 * confirmation preference.
	 */
	private final SDIApplicationModel applicationModel;

	/**
	 * Used as both width and height of the cropped artwork, and fixed at construction from the
	 * thumbnail size.
	 */
	private int imageSize;
	private SDIRecyclerItemClickListener.OnItemClickListener itemClickListener;
	/**
	 * Optional; when it is null, a download button click does nothing.
	 */
	private SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDIMusicTrackRecyclerAdapter> downloadButtonClickListener;
	/**
	 * Optional; when it is null, setActivated is not called, so a recycled row keeps whatever
	 * activated state it last had.
	 */
	private SelectionDelegate selectionDelegate;

	public SDIMusicTrackRecyclerAdapter(final Context context, final Cursor cursor, SDIApplicationModel applicationModel) {

		super(ViewHolder.class, context, cursor, R.layout.music_generic_item_row, "sditrack_id");

		this.applicationModel = applicationModel;

		//define sizes
		this.imageSize = JSADimensionUtil.getThumbnailSize(getContext());
	}

	/**
	 * Loads the artwork from the URL in column 8, passing column 5 as the media type and column 4
	 * as the item id, and shows the theme's album placeholder until the image arrives.
	 */
	private void bindArtwork(final ViewHolder holder, final Cursor cursor) {

		//cache some values
		final String imageUrl = cursor.getString(8);
		final int mediaType = cursor.getInt(5);
		final long itemId = cursor.getLong(4);

		//get defaults for missing image

		final int defaultIcon = JSAResourceUtil.resolveAttribute(getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album).resourceId;
		final SDIVolleyNetworkImageView image = holder.getImageView();

		//actually begin load
		image.setDefaultImageResId(defaultIcon);
		// Fades in unless tracking is on and this id has already faded in. With tracking off,
		// every load fades; with tracking on, an id seen before appears without a fade.
		image.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(itemId));
		SDIVolleyImageLoaderUtil.loadCroppedView(image, imageUrl, mediaType, itemId, true, imageSize, imageSize);
	}

	/**
	 * Assumes this column layout: 0 track id, 1 release id, 2 title, 4 item id, 5 playable type, 8
	 * image URL, an optional 9 for artists, plus the named columns releaseddate,
	 * sditrack_cachestate and version.
	 */
	protected void bindRow(final ViewHolder holder, final Cursor cursor) {

		//cache some values
		final long trackId = cursor.getLong(0);
		final long releaseId = cursor.getLong(1);
		final int playableType = cursor.getInt(5);
		final boolean isReleased = SDIRelease.isReleased(cursor.getString(cursor.getColumnIndex("releaseddate")));

		//get current
		SDIPlayableItem queueItem = applicationModel.getPlayerModel().getCurrentItem();
		// The row counts as now playing when the player's current item matches this playable type
		// and release id, compared with the false flag.
		boolean isNowPlaying = queueItem != null &&  SDIPlayableUtil.matchesPlayableItem(queueItem, playableType, releaseId, false);

		//check cache state
		final SDITrack.CacheState cachedState = SDITrack.CacheState.fromString(cursor.getString(cursor.getColumnIndex("sditrack_cachestate")), SDITrack.CacheState.NO_TRACK_CACHED);
		// NO_TRACK_CACHED is the fallback passed to fromString together with the stored cache
		// state string.
		boolean isCached = cachedState.isCached();

		//work out download availability
		boolean available = playableType == 0 && isReleased;
		boolean cached = SDIPlayableUtil.isTrackCached(cachedState);

		//amend cached state if required
		if(SDIApplication.getRuntimeConfig().usePlayableCacheState()){
			// With this runtime flag on, SDIPlayableUtil's reading of the cache state replaces the
			// CacheState's own isCached answer.
			isCached = cached;
		}

		//work out show available offline
		final boolean availableOffline = !isNowPlaying && available && !isCached;

		// now bind

		//bind text
		final String title = cursor.getString(2);
		final String version = cursor.getString(cursor.getColumnIndex("version"));
		// A null title gives an empty line, and a non-empty version is appended. For example,
		// "Intro" with "Live" shows "Intro (Live)", while "Intro" with an empty version shows just
		// "Intro".
		final String displayedTitle = (title == null) ? "" : (version == null || version.length() == 0) ? title : title + " (" + version + ")";
		holder.mTitleTextView.setText(SDIHtmlUtil.unescapeHtml(displayedTitle));
		// Column 9 is read only when the cursor has more than 9 columns. Otherwise the artist
		// line is empty.
		holder.mArtistsTextView.setText(SDIHtmlUtil.unescapeHtml(cursor.getColumnCount() > 9 ? cursor.getString(9) : ""));

		//bind now playing
		holder.mNowPlayingIcon.setVisibility(isNowPlaying ? View.VISIBLE : View.GONE);

		//bind image
		bindArtwork(holder, cursor);

		// bind the download button
		holder.mDownloadButton.setTrackId(trackId);
		// Shown only for a row that is not playing, has playable type 0, is released and is not
		// cached. A released, uncached type-0 track that is currently playing keeps the button
		// hidden.
		holder.mDownloadButton.setVisibility(availableOffline ? View.VISIBLE : View.GONE);
		// Captured once, so each listener set below reports the position the row had when it was
		// bound.
		final int position = cursor.getPosition();
		holder.mDownloadButton.setOnDownloadButtonClickListener(new SDIDownloadButton.OnDownloadButtonClickListener() {
			@Override
			public void onDownloadButtonClick(@NonNull final SDIDownloadButton button) {

				// Read at click time rather than bind time, so a listener set after binding still
				// receives clicks.
				final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener listener = downloadButtonClickListener;
				if(listener == null) {
					return;
				}

				// When the preference allows, the listener runs at once; otherwise it runs only
				// from the dialog's onConfirm.
				if(applicationModel.getPreferencesModel().canDownloadWithoutConfirmation()) {
					listener.onDownloadButtonClick(button, SDIMusicTrackRecyclerAdapter.this, position);
				} else {
					// The adapter's context must be a FragmentActivity here, or the cast throws
					// ClassCastException.
					SDIDialogUtil.showDownloadConfirmDialog((FragmentActivity) SDIMusicTrackRecyclerAdapter.this.getContext(), applicationModel, new SDIDialogUtil.OnDownloadConfirmListener() {
						@Override
						public void onConfirm() {
							listener.onDownloadButtonClick(button, SDIMusicTrackRecyclerAdapter.this, position);
						}
					}, trackId);
				}
			}
		});

		// expand the touch area of the download button if it is available
		if(availableOffline) {
			// Holders are recycled, so the enlarged hit area must be added or cleared on every
			// bind. Otherwise a row that once showed the button would keep its expanded touch
			// delegate.
			SDIUiTrackUtil.expandTouchArea(getContext(), holder.mDownloadButton);
		}

		// make sure to reset the download button extended hitspace if it's not to be available
		else {
			SDIUiTrackUtil.clearTouchDelegate(holder.mDownloadButton);
		}

		// music specific selection delegation
		if(selectionDelegate != null) {
			holder.getRow().setActivated(selectionDelegate.isSelected(position));
		}

		holder.getRow().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// itemClickListener must be set before any row is clicked; a null listener throws
				// NullPointerException here.
				itemClickListener.onItemClick(view, position);
			}
		});

		// default on long click listener
		holder.getRow().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// The listener's return value decides whether the long click is consumed.
				return itemClickListener.onItemLongClick(view, position);
			}
		});
	}

	// SETTERS =================================================================================================/

	public void setItemClickListener(final SDIRecyclerItemClickListener.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setDownloadButtonClickListener(final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<? super SDIMusicTrackRecyclerAdapter> downloadButtonClickListener) {
		this.downloadButtonClickListener = downloadButtonClickListener;
	}

	public void setSelectionDelegate(SelectionDelegate selectionDelegate) {
		this.selectionDelegate = selectionDelegate;
	}

	//CURSOR IMPLEMENTATION

	@Override
	protected void bindCursorViewHolder(final JSACustomViewHolder holder, final Cursor cursor) {
		// The cast relies on this adapter's holders being ViewHolder instances, the class passed
		// to the base constructor.
		bindRow((ViewHolder)holder, cursor);
	}

	/**
	 * The four annotated fields are filled by ButterKnife.inject in the constructor, while the
	 * image view is located by the base holder from the resource id it is given.
	 */
	public static class ViewHolder extends JSACustomViewHolder {

		@InjectView(R.id.primary_textview) protected TextView mTitleTextView;
		@InjectView(R.id.secondary_textview) protected TextView mArtistsTextView;
		@InjectView(R.id.now_playing_icon) protected ImageView mNowPlayingIcon;
		@InjectView(R.id.download_button) protected SDIDownloadButton mDownloadButton;

		/**
		 * The row's release_icon is the holder's image view.
		 */
		public ViewHolder(View rowView) {
			this(rowView, R.id.release_icon);
		}

		public ViewHolder(View rowView, int imageViewResId) {
			super(rowView, imageViewResId);
			// Runs after super, so the base holder is set up first. Injection fails if rowView
			// lacks any of the four ids.
			ButterKnife.inject(this, rowView);
		}

		/**
		 * The cast holds only when the view at the image id is an SDIVolleyNetworkImageView, and
		 * bindArtwork depends on that.
		 */
		@Override
		public SDIVolleyNetworkImageView getImageView() {
			// The layout's release_icon is an SDIVolleyNetworkImageView.
			return (SDIVolleyNetworkImageView) super.getImageView();
		}
	}
}
