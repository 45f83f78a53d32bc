/*
 * Binds each download-queue cursor row to a RowWrapper, reading columns by name through two
 * helpers that return -1 or null when a column is absent. The row's state is settled in a fixed
 * order. A failed state ends the bind with the error icon and a message. Otherwise the
 * downloader's live progress items are searched for the track: no match shows a queued or paused
 * label, and a match shows the bar with byte counts.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.playback.download.SDDownloader;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;

/**
 * The download queue: one row per queued track (SDIDownloadTrack.buildQuery's cursor) with its
 * title, artist or release, and its state — queued, downloading (progress bar and bytes), or failed.
 */
public class SDIDownloadQueueTrackAdapter extends JSACustomCursorAdapter<SDIDownloadQueueTrackAdapter.RowWrapper> {

	@Inject
	SDIApplicationModel mModel;
	@Inject
	SDIDownloader mDownloader;

	public SDIDownloadQueueTrackAdapter(final Context context, final Cursor cursor) {
		super(RowWrapper.class, context, cursor, R.layout.download_queue_track_row);
		SDIApplication.getObjectGraph().inject(this);
	}

	@Override
	protected void bindRow(final RowWrapper wrapper, final Cursor cursor) {
		final Context context = getContext();
		// A missing trackid column yields -1, which findProgressItem then compares against each
		// item's track id.
		final long trackId = getLong(cursor, "trackid");
		final int state = (int) getLong(cursor, "state");
		final String title = getString(cursor, "title");
		final String version = getString(cursor, "version");
		final String artistName = getString(cursor, "name");
		final String releaseTitle = getString(cursor, "sdirelease_title");

		// A null title gives an empty title even when a version exists; title Intro with version
		// Radio Edit becomes Intro (Radio Edit).
		String displayTitle = title != null ? title : "";
		if (title != null && version != null && version.length() != 0) {
			displayTitle += " (" + version + ")";
		}
		wrapper.mTrackTitle.setText(SDIHtmlUtil.unescapeHtml(displayTitle));
		// The artist name wins over the release title; with both null the view is set to empty
		// text, so a recycled row never keeps an earlier subtitle.
		final String subtitle = artistName != null ? artistName : releaseTitle;
		wrapper.mTrackArtists.setText(subtitle != null ? SDIHtmlUtil.unescapeHtml(subtitle) : "");

		// The last row has no divider below it.
		wrapper.mDivider.setVisibility(cursor.isLast() ? View.INVISIBLE : View.VISIBLE);

		final boolean failed = state == SDIDownloadTrack.STATE_FAILED || state == SDIDownloadTrack.STATE_FAILED_NO_DOWNLOADS;
		// Visibility is set on every bind, so a recycled row that showed an error loses the icon
		// once its track is no longer failed.
		wrapper.mDownloadErrorState.setVisibility(failed ? View.VISIBLE : View.GONE);
		if (failed) {
			wrapper.mProgressBar.setVisibility(View.GONE);
			wrapper.mDownloadTextState.setText(context.getString(state == SDIDownloadTrack.STATE_FAILED_NO_DOWNLOADS ? R.string.download_state_no_downloads_remaining : R.string.download_state_failed));
			// Returning here skips the progress lookup, so a failed track shows no progress bar
			// even if the downloader still lists it.
			return;
		}

		final SDDownloader.ProgressItem<SDIDownloadQueue.DownloadItem, SDSizeInputStream> progressItem = findProgressItem(trackId);
		if (progressItem == null) {
			// Waiting in the queue (or paused).
			wrapper.mProgressBar.setVisibility(View.GONE);
			// Both waiting states hide the bar; which label shows depends only on whether the
			// downloader is enabled.
			wrapper.mDownloadTextState.setText(context.getString(mDownloader.isEnabled() ? R.string.download_state_queued : R.string.download_state_paused));
			return;
		}

		final long bytes = progressItem.getBytes();
		final long size = progressItem.getSize();
		wrapper.mProgressBar.setVisibility(View.VISIBLE);
		// A size of zero or less counts as unknown, so the bar turns indeterminate instead of
		// dividing by it.
		wrapper.mProgressBar.setIndeterminate(size <= 0);
		if (size > 0) {
			wrapper.mProgressBar.setMax(1000);
			// Progress is in tenths of a percent: 250,000 bytes of 1,000,000 gives 250 of 1000.
			// The product is computed as a long, so large files cannot overflow before the
			// division.
			wrapper.mProgressBar.setProgress((int) (bytes * 1000 / size));
			wrapper.mDownloadTextState.setText(context.getString(R.string.download_state_bytes, Formatter.formatShortFileSize(context, bytes), Formatter.formatShortFileSize(context, size)));
		} else {
			wrapper.mDownloadTextState.setText(R.string.download_state_downloading);
		}
	}

	/**
	 * The running download of the track, or null.
	 */
	private SDDownloader.ProgressItem<SDIDownloadQueue.DownloadItem, SDSizeInputStream> findProgressItem(final long trackId) {
		// Linear scan of the downloader's current items; the first one with the same track id is
		// returned, and no match gives null.
		for (final SDDownloader.ProgressItem<SDIDownloadQueue.DownloadItem, SDSizeInputStream> progressItem : mDownloader.getProgressItems()) {
			if (progressItem.getItem().getTrackId() == trackId) {
				return progressItem;
			}
		}
		return null;
	}

	private static long getLong(final Cursor cursor, final String column) {
		final int index = cursor.getColumnIndex(column);
		// -1 stands for a missing column; callers treat it as an ordinary value, such as a track
		// id or state.
		return index != -1 ? cursor.getLong(index) : -1;
	}

	private static String getString(final Cursor cursor, final String column) {
		final int index = cursor.getColumnIndex(column);
		return index != -1 ? cursor.getString(index) : null;
	}

	/**
	 * Fields are non-private because the view injector assigns them directly.
	 */
	static class RowWrapper extends JSACustomRowWrapper {

		/**
		 * Each annotated view is required by the injector, so download_queue_track_row must
		 * contain all six ids.
		 */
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
}
