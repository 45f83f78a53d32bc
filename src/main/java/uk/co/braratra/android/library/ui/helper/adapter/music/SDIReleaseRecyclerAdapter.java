/*
 * Binds release rows from a Cursor to the shared item layout and provides A–Z fast-scroll sections
 * by release title. bindCursorViewHolder casts the holder and passes it to bindRow. bindRow works
 * out availability and playability to colour the title and artist lines, fills them, then loads
 * the cropped cover through loadImage. It also sets the selection state and click handlers from
 * the SelectionDelegate and listener stored by the setters. getSectionForPosition moves the
 * adapter's own cursor to read a row's title.
 */
package uk.co.braratra.android.library.ui.helper.adapter.music;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.InjectView;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.adapter.SelectionDelegate;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;

public class SDIReleaseRecyclerAdapter extends SDIImageFadeUtil.ImageFadeInCursorRecyclerAdapter<SDIReleaseRecyclerAdapter.RowWrapper> implements SectionIndexer {
	/**
	 * Index 0 is "#", then "A" to "Z" at 1 to 26.
	 */
	private static final String SECTION_CHARACTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private SelectionDelegate selectionDelegate;
	private final String[] sectionLetters;

	private final int thumbnailSize;
	private SDIRecyclerItemClickListener.OnItemClickListener itemClickListener;

	public SDIReleaseRecyclerAdapter(Context context, Cursor cursor) {
		super(RowWrapper.class, context, cursor, R.layout.music_generic_item_row);
		this.thumbnailSize = JSADimensionUtil.getThumbnailSize(getContext());
		this.sectionLetters = new String[SECTION_CHARACTERS.length()];

		for (int i = 0; i < SECTION_CHARACTERS.length(); i++) {
			this.sectionLetters[i] = String.valueOf(SECTION_CHARACTERS.charAt(i));
		}
	}

	public void setOnItemClickListener(SDIRecyclerItemClickListener.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setSelectionDelegate(SelectionDelegate selectionDelegate) {
		this.selectionDelegate = selectionDelegate;
	}

	protected void bindRow(final RowWrapper wrapper, Cursor cursor) {
		final int normalColour = uk.co.braratra.android.library.R.color.sdi_release_unavailable_text;
		final int primaryColour;
		final int secondaryColour;

	    final int sortNameIndex = cursor.getColumnIndex("name");
	    final String sortName = sortNameIndex != -1 ? cursor.getString(sortNameIndex) : null;
		// Rows that SDIRelease treats as various-artists show the fixed string; otherwise the
		// unescaped "name" column, or null when that column is absent or null.
		final String artistName = SDIRelease.isVariousArtists(cursor) ? getContext().getString(uk.co.braratra.android.library.R.string.various_artists) : (sortName != null ? SDIHtmlUtil.unescapeHtml(sortName) : null);

		// A missing availability column counts as unavailable, unlike the artist adapter's count,
		// which counts as available when missing.
		final boolean isAvailable = cursor.getColumnIndex("sdirelease_available") != -1 ? cursor.getInt(cursor.getColumnIndex("sdirelease_available")) != 0 : false;
		String cacheStateString = cursor.getString(cursor.getColumnIndex("sdirelease_cachestate"));
		final SDIRelease.CacheState cacheState = SDIRelease.CacheState.parseCacheState(cacheStateString, SDIRelease.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);

		String releasedDateString = cursor.getString(cursor.getColumnIndex("releaseddate"));
		// The release date string feeds the playability check, together with the release type and
		// the parsed cache state.
		final boolean isReleasedDate = SDIRelease.isReleased(releasedDateString);
		final boolean canStream = SDIPlayableUtil.canPlayReleaseFromApp(this.getContext(), cursor.getInt(cursor.getColumnIndex("releasetype")), isReleasedDate, cacheState);

		final Resources resources = this.getContext().getResources();
		// Both colours use the normal colour unless the release is available and playable; for
		// example, available but not streamable greys both lines.
		primaryColour = resources.getColor(!isAvailable || !canStream ? normalColour : R.color.music_item_row_primary);
		secondaryColour = resources.getColor(!isAvailable ? normalColour : (!canStream ? normalColour : R.color.music_item_row_secondary));

		wrapper.mReleaseTextView.setTextColor(primaryColour);
		wrapper.mArtistTextView.setTextColor(secondaryColour);

		final String title = cursor.getString(cursor.getColumnIndex("title"));
		wrapper.mReleaseTextView.setText(title != null ? SDIHtmlUtil.unescapeHtml(title) : "");

		// A null artist name hides the second line instead of showing it empty.
		if(wrapper.mArtistTextView != null) {
			wrapper.mArtistTextView.setText(artistName);
			wrapper.mArtistTextView.setVisibility(artistName != null ? View.VISIBLE : View.GONE);
		}
		
		// When the holder has no image view, binding stops here, so no image is loaded, no
		// activated state is set and no click handlers are attached for that row.
		if(wrapper.getImageView() == null) {
			return;
		}
		
		this.loadImage(wrapper, cursor);

		// Captured now because the cursor moves on; clicks report the position at bind time.
		final int position = cursor.getPosition();
		if (this.selectionDelegate != null) {
			wrapper.getRow().setActivated(this.selectionDelegate.isSelected(position));
		}

		wrapper.getRow().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The listener field is read when the click happens, not when the row is bound.
				itemClickListener.onItemClick(v, position);
			}
		});

		wrapper.getRow().setOnLongClickListener(new View.OnLongClickListener() {
			@Override public boolean onLongClick(View v) {
				return itemClickListener.onItemLongClick(v, position);
			}
		});
	}

	@Override protected void bindCursorViewHolder(final JSACustomViewHolder cvh, Cursor cursor) {
		final RowWrapper rowWrapper = (RowWrapper) cvh;
		this.bindRow(rowWrapper, cursor);
	}

	public void loadImage(RowWrapper wrapper, Cursor cursor) {
		final String imageUrl = cursor.getString(cursor.getColumnIndex("image"));
		final int artistType = cursor.getInt(cursor.getColumnIndex("releasetype"));
		// The id is read by column position 4, so the projection's column order matters.
		final long sdiId = cursor.getLong(4);
		// The placeholder comes from a theme attribute, so it follows the context's theme.
		final int imagePlaceHolder = JSAResourceUtil.resolveAttribute(this.getContext(), uk.co.braratra.android.library.R.attr.sdi_application_image_placeholder_album).resourceId;
		final SDIVolleyNetworkImageView imageView = wrapper.getImageView();
		if(imageView == null) {
			return;
		}
		
		imageView.setDefaultImageResId(imagePlaceHolder);
		// Fades in when tracking is off or this id has not faded in yet.
		imageView.setFadeIn(!this.isFadeInTrackingEnabled() || !this.hasFadedIn(sdiId));

		// Requests a square crop at the thumbnail size on both sides.
		SDIVolleyImageLoaderUtil.loadCroppedView(imageView, imageUrl, artistType, sdiId, true, this.thumbnailSize, this.thumbnailSize);
	}

	@Override public int getPositionForSection(int sectionPosition) {
		// Every section maps to the first row.
		return 0;
	}

	@Override public int getSectionForPosition(int position) {
		// Clamps a position past the end to the last row, for example position 10 with 8 items
		// becomes 7.
		if (position >= getItemCount()) {
			position = getItemCount() - 1;
		}

		// Leaves the adapter's shared cursor on this row.
		this.getCursor().moveToPosition(position);

		final int titleIndex = this.getCursor().getColumnIndex("title");
		final String releaseTitle = this.getCursor().getString(titleIndex);

		if (!TextUtils.isEmpty(releaseTitle)) {
			for (int i = 0; i < this.sectionLetters.length; i++) {
				// For example, "abbey road" upper-cases to "A" and returns 1; a title starting
				// with a digit or other symbol returns 0, the "#" section.
				if (releaseTitle.toUpperCase().charAt(0) == this.sectionLetters[i].charAt(0)) {
					return i;
				}
			}
		}

		return 0;
	}

	@Override public Object[] getSections() {
		return this.sectionLetters;
	}

	/**
	 * Holds the row views; the matching view injector fills these fields by id.
	 */
	public static class RowWrapper extends SDICursorRowWrapper {
		@InjectView(R.id.primary_textview) public TextView mReleaseTextView;
		@InjectView(R.id.secondary_textview) public TextView mArtistTextView;
		@InjectView(R.id.download_button) public View mDownloadButton;
		@InjectView(R.id.release_icon) public SDIVolleyNetworkImageView mReleaseImageView;
		@InjectView(R.id.now_playing_icon) public View mNowPlayingIcon;

		public RowWrapper(final View itemView) {
			super(itemView);
		}
	}
}
