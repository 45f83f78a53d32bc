package uk.co.braratra.android.library.ui.helper.adapter.music;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIDialogUtil;

/**
 * Download click handler for one row. trackCount, trackPosition and releaseId are captured when
 * the row is bound.
 */
class SDITrackRecyclerAdapter$2 implements SDIDownloadButton.OnDownloadButtonClickListener {
	final SDITrackRecyclerAdapter adapter;
	final int trackCount;
	final int trackPosition;
	final long releaseId;

	SDITrackRecyclerAdapter$2(SDITrackRecyclerAdapter adapter, int trackCount, int trackPosition, long releaseId) {
		this.adapter = adapter;
		this.trackCount = trackCount;
		this.trackPosition = trackPosition;
		this.releaseId = releaseId;
	}

	@Override
	public void onDownloadButtonClick(@NonNull final SDIDownloadButton downloadButton) {
		final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener listener = SDITrackRecyclerAdapter.getDownloadButtonListener(this.adapter);
		// If no adapter listener is registered, the click is ignored.
		if (listener == null) return;

		// A trackCount of zero or less shows the no-downloads dialog instead of starting a
		// download.
		if (trackCount > 0) {
			// When the download preference is off, the listener runs only after the user confirms
			// the dialog.
			if (!this.adapter.mModel.getPreferences().isDownloadAllowed()) {
				SDIDialogUtil.showDownloadConfirmDialog((FragmentActivity) this.adapter.getActivity(), this.adapter.mModel, new SDIDialogUtil.OnDownloadConfirmListener() {
					@Override
					public void onConfirm() {
						listener.onDownloadButtonClick(downloadButton, SDITrackRecyclerAdapter$2.this.adapter, trackPosition);
					}
				}, releaseId);
			} else {
				listener.onDownloadButtonClick(downloadButton, this.adapter, trackPosition);
			}
		} else {
			SDIUiHelper.showNoDownloadsDialog((FragmentActivity) this.adapter.getActivity());
		}
	}
}
