/*
 * Turns a single HeaderType value into a one-row list so a download screen can show either the
 * queue header or the recently downloaded header. bindRow asks the callback on every bind whether
 * the queue is empty or recent downloads exist, so the adapter keeps no such state of its own.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

import uk.co.braratra.android.R;

/**
 * Displays one of two download list headers.
 */
public class SDIDownloadHeaderTrackAdapter extends JSACustomArrayAdapter<SDIDownloadHeaderTrackAdapter.HeaderType, SDIDownloadHeaderTrackAdapter.RowWrapper> {

	public SDIDownloadHeaderTrackAdapter(final Context context, final HeaderType headerType,
	                                     final DownloadHeaderTrackAdaptorCallback downloadHeaderTrackAdaptorCallback) {

		super(SDIDownloadHeaderTrackAdapter.RowWrapper.class, context, R.layout.download_track_list_header,
				java.util.Arrays.asList(headerType));

		this.callback = downloadHeaderTrackAdaptorCallback;
	}

	public static enum HeaderType {
		DOWNLOAD_QUEUE,
		DOWNLOAD_RECENT
	}

	public static interface DownloadHeaderTrackAdaptorCallback {

		public boolean isQueueEmpty();

		public boolean hasRecentDownloads();
	}

	protected static class RowWrapper extends JSACustomRowWrapper {

		@InjectView(R.id.heading_textview) protected TextView mHeadingTextView;
		@InjectView(R.id.no_downloads_textview) protected TextView mNoDownloadsTextView;

		public RowWrapper(final View row) {
			super(row);
			ButterKnife.inject(this, row);
		}
	}

	@Override
	protected void bindRow(final RowWrapper wrapper, HeaderType headerType) {

		switch (headerType) {

			case DOWNLOAD_QUEUE:
				wrapper.mHeadingTextView.setText(getContext().getString(R.string.download_queue));
				// The empty-queue message appears only when the callback reports that no items are
				// queued.
				wrapper.mNoDownloadsTextView.setVisibility(callback.isQueueEmpty() ? View.VISIBLE : View.GONE);
				break;
			case DOWNLOAD_RECENT:
				wrapper.mHeadingTextView.setText(uk.co.braratra.android.library.R.string.recently_downloaded);
				// The recent header hides its heading entirely when there are no recent downloads,
				// and never shows the empty message.
				wrapper.mHeadingTextView.setVisibility(callback.hasRecentDownloads() ? View.VISIBLE : View.GONE);
				wrapper.mNoDownloadsTextView.setVisibility(View.GONE);
				break;
		}
	}

	private DownloadHeaderTrackAdaptorCallback callback;
}
