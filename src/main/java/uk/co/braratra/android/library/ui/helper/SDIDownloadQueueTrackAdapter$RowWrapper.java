package uk.co.braratra.android.library.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

import uk.co.braratra.android.R;

/**
 * Fields are non-private because the view injector assigns them directly. Every id must exist in
 * the row layout, or inject throws.
 */
class RowWrapper extends JSACustomRowWrapper {

	@InjectView(R.id.primary_textview) protected TextView mTrackTitle;
	@InjectView(R.id.artist_names_or_release_title_textview) protected TextView mTrackArtists;
	@InjectView(R.id.download_byte_progress_textview) protected TextView mDownloadTextState;
	@InjectView(R.id.download_error_imageview) protected ImageView mDownloadErrorState;
	@InjectView(R.id.download_progressbar) protected ProgressBar mProgressBar;
	@InjectView(R.id.bottom_divider) protected View mDivider;

	public RowWrapper(final View row) {
		super(row);
		ButterKnife.inject(this, row);
	}
}
