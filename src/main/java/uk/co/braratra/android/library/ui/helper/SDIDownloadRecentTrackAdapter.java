/*
 * Binds each recently downloaded SDIPlayableItem to a download row, showing its formatted title
 * and artists, with a bottom divider between rows.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

import uk.co.braratra.android.R;

/**
 * Array adapter that binds the recently downloaded tracks.
 */
public class SDIDownloadRecentTrackAdapter extends JSACustomArrayAdapter<SDIPlayableItem, SDIDownloadRecentTrackAdapter.RowWrapper> {

	public SDIDownloadRecentTrackAdapter(final Context context, final List<SDIPlayableItem> sdiPlayableItems) {

		super(SDIDownloadRecentTrackAdapter.RowWrapper.class, context, R.layout.download_row, sdiPlayableItems);
	}

	protected static class RowWrapper extends JSACustomRowWrapper {

		@SuppressWarnings("unused")
		@InjectView(R.id.primary_textview) protected TextView mTrackTitle;
		@SuppressWarnings("unused")
		@InjectView(R.id.artist_names_or_release_title_textview) protected TextView mTrackArtists;
		@SuppressWarnings("unused")
		@InjectView(R.id.bottom_divider) protected View mDivider;

		public RowWrapper(final View row) {
			super(row);
			ButterKnife.inject(this, row);
		}
	}

	@Override
	protected void bindRow(final RowWrapper wrapper, final SDIPlayableItem playableItem) {

		// Null text is skipped rather than cleared, so a recycled row keeps the previous item's
		// title or artists when these getters return null.
		if (playableItem.getFormattedTrackTitle() != null) {
			wrapper.mTrackTitle.setText(playableItem.getFormattedTrackTitle());
		}

		if (playableItem.getFormattedArtistTitle() != null) {
			wrapper.mTrackArtists.setText(playableItem.getFormattedArtistTitle());
		}

		// The last row hides its divider with INVISIBLE, which keeps its space; for example with 5
		// items, position 4 equals getCount() - 1, so only that row hides it.
		wrapper.mDivider.setVisibility(getPosition(playableItem) == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
	}
}
