/*
 * Binds artist rows from a Cursor to the shared item layout and provides A–Z fast-scroll sections.
 * bindCursorViewHolder casts the holder and hands it to bindRow. bindRow colours and fills the two
 * text lines, starts the thumbnail load through loadImage, sets the activated state from the
 * optional SelectionDelegate and attaches click handlers that call the listener. The setters for
 * the listener and the delegate store plain fields that are read each time a row is bound or
 * clicked. getSectionForPosition moves the adapter's own cursor to find a row's first letter.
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
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.adapter.SelectionDelegate;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;

public class SDIArtistRecyclerAdapter extends SDIImageFadeUtil.ImageFadeInCursorRecyclerAdapter<SDIArtistRecyclerAdapter.RowWrapper> implements SectionIndexer {
	/**
	 * Index 0 is "#", so "A" is section 1 and "Z" is section 26, with 27 sections in all.
	 */
	private static final String SECTION_CHARACTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private SelectionDelegate selectionDelegate;
	private final String[] sectionLetters;

	private SDIRecyclerItemClickListener.OnItemClickListener itemClickListener;

	private final int thumbnailSize;

	public SDIArtistRecyclerAdapter(Context context, Cursor cursor) {
		super(RowWrapper.class, context, cursor, R.layout.music_generic_item_row);
		this.thumbnailSize = JSADimensionUtil.getThumbnailSize(getContext());
		// One single-character string per section, returned by getSections and compared in
		// getSectionForPosition.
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

	/**
	 * Reads the cursor at its current row, so the caller must already have moved it there.
	 */
	protected void bindRow(final RowWrapper wrapper, Cursor cursor) {
		final int normalColour = uk.co.braratra.android.library.R.color.sdi_release_unavailable_text;
		final int primaryColour;
		final int secondaryColour;

		final int availableIndex = cursor.getColumnIndex("available_sdirelease_count");
		// A missing count column counts as having releases; only an explicit 0 greys the row.
		final  boolean hasNoAvailableReleases = availableIndex != -1 ? cursor.getInt(availableIndex) == 0 : false;

		String cacheStateString = cursor.getString(cursor.getColumnIndex("sdiartist_cachestate"));
		// A missing or unparsable cache state falls back to "nothing cached" when it is passed to
		// the playability check.
		final SDIArtist.CacheState cacheState = SDIArtist.CacheState.fromString(cacheStateString, SDIArtist.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED );

		final boolean canStream = SDIPlayableUtil.canPlayArtistFromApp(
			this.getContext(),
			cursor.getInt(cursor.getColumnIndex("artisttype")),
			cacheState
		);

		final Resources resources = this.getContext().getResources();
		// Primary text takes the normal colour only if the artist is playable and has releases;
		// for example, canStream true with a count of 0 gives the unavailable colour.
		primaryColour = resources.getColor(canStream && !hasNoAvailableReleases ? R.color.music_item_row_primary : normalColour);
		// Gives the same result as the primary rule, so both lines are greyed together.
		secondaryColour = resources.getColor(canStream ? (hasNoAvailableReleases ? normalColour : R.color.music_item_row_secondary) : normalColour);

		wrapper.mPrimaryTextView.setTextColor(primaryColour);
		wrapper.mSecondaryTextView.setTextColor(secondaryColour);

		// Reads the title by column position 1, not by name, so the projection's column order
		// matters.
		final String title = cursor.getString(1);
		wrapper.mPrimaryTextView.setText(title != null ? SDIHtmlUtil.unescapeHtml(title) : "");
		
		final int albumCount = cursor.getInt(cursor.getColumnIndex("sdirelease_count"));
		wrapper.mSecondaryTextView.setVisibility(albumCount != 0 ? View.VISIBLE : View.GONE);
		// For example, 1 gives "1 " plus the singular string and 3 gives "3 " plus the plural; the
		// text is still set when the count is 0 and the view is hidden.
		final String albumCountText = albumCount + " " + getContext().getString(albumCount == 1 ? R.string.album : R.string.albums);
		wrapper.mSecondaryTextView.setText(albumCountText);

		this.loadImage(wrapper, cursor);

		// Captured now because the cursor moves on. Clicks report the bound position, not the
		// current adapter position.
		final int position = cursor.getPosition();
		// Without a delegate, a recycled row keeps the activated state it had before.
		if (this.selectionDelegate != null) {
			wrapper.getRow().setActivated(this.selectionDelegate.isSelected(position));
		}

		wrapper.getRow().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The listener field is read when the click happens, so one set after binding
				// still receives the click.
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
		final String imageUrl = cursor.getString(cursor.getColumnIndex("url"));
		final int artistType = cursor.getInt(cursor.getColumnIndex("artisttype"));
		final long sdiId = cursor.getLong(cursor.getColumnIndex("sdiid"));
		final SDIVolleyNetworkImageView imageView = wrapper.getImageView();

		imageView.setDefaultImageResId(R.drawable.ic_artist_list_default);
		// Fades in when tracking is off or this sdiid has not faded in yet, so an image that has
		// already faded in is not faded again.
		imageView.setFadeIn(!this.isFadeInTrackingEnabled() || !this.hasFadedIn(sdiId));

		SDIVolleyImageLoaderUtil.loadViewImage(this.getContext(), imageView, imageUrl, artistType, sdiId, this.thumbnailSize);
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

		// Moves the adapter's shared cursor, which is left on this row afterwards.
		this.getCursor().moveToPosition(position);

		final int titleIndex = this.getCursor().getColumnIndex("sort_name");

		if (titleIndex != -1) {
			final String artistName = this.getCursor().getString(titleIndex);

			if (!TextUtils.isEmpty(artistName)) {
				for (int i = 0; i < this.sectionLetters.length; i++) {
					// Compares the upper-cased first character, so "beck" matches "B" at index 2;
					// a name starting with a digit matches nothing and falls to 0, the "#"
					// section.
					if (artistName.toUpperCase().charAt(0) == this.sectionLetters[i].charAt(0)) {
						return i;
					}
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
		@InjectView(R.id.primary_textview) public TextView mPrimaryTextView;
		@InjectView(R.id.secondary_textview) public TextView mSecondaryTextView;
		@InjectView(R.id.download_button) public View mDowloadButton;
		@InjectView(R.id.now_playing_icon) public View mNowPlayingIcon;
		@InjectView(R.id.release_icon) public SDIVolleyNetworkImageView mImageView;

		public RowWrapper(final View itemView) {
			super(itemView);
		}
	}
}
