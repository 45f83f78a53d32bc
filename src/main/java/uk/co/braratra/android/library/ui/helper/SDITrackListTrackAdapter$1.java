package uk.co.braratra.android.library.ui.helper;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIDialogUtil;

/**
 * Download click handler for one track row. It keeps the row position that was captured when the
 * row was bound.
 */
class SDITrackListTrackAdapter$1 implements SDIDownloadButton.OnDownloadButtonClickListener {
    final SDITrackListTrackAdapter adapter;
    final int position;
    final SDITrack.TaggedTrack track;

    SDITrackListTrackAdapter$1(SDITrackListTrackAdapter adapter, SDITrack.TaggedTrack taggedTrack, int i) {
        this.adapter = adapter;
        this.track = taggedTrack;
        this.position = i;
    }

    @Override
    public void onClick(@NonNull final SDIDownloadButton button) {
        int downloadCount = this.track.getDownloadCount();
        final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener listener = SDITrackListTrackAdapter.getDownloadButtonClickListener(this.adapter);
        // With no listener registered, a click does nothing at all, not even the no-downloads
        // dialog.
        if (listener == null) {
            return;
        }
        // A count of zero or below only shows the no-downloads dialog and never reaches the
        // listener.
        if (downloadCount <= 0) {
            SDIUiHelper.showNoDownloadsDialog((FragmentActivity) this.adapter.getContext());
        } else if (!this.adapter.mModel.getUser().isLoggedIn()) {
            // Users who are not logged in must confirm first, and the listener runs only from
            // onConfirm. The context is cast to FragmentActivity, so the adapter needs one.
            SDIDialogUtil.showDownloadConfirmDialog((FragmentActivity) this.adapter.getContext(), this.adapter.mModel, new SDIDialogUtil.OnDownloadConfirmListener() {
                @Override
                public void onConfirm() {
                    listener.onDownloadButtonClick(button, SDITrackListTrackAdapter$1.this.adapter, SDITrackListTrackAdapter$1.this.position);
                }
            }, this.track.getTrackId());
        } else {
            listener.onDownloadButtonClick(button, this.adapter, this.position);
        }
    }
}
