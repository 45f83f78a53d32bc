package uk.co.braratra.android.library.ui.helper;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIDialogUtil;

/**
 * Position and track are captured when the row is bound, so the callback reports that row even if
 * the dialog is answered later.
 */
class SDIShopReleaseTrackListAdapter$3 implements SDIDownloadButton.OnDownloadButtonClickListener {
  final int position;
  final SDIPurchasableTrack track;
  final SDIShopReleaseTrackListAdapter adapter;

  SDIShopReleaseTrackListAdapter$3(SDIShopReleaseTrackListAdapter sDIShopReleaseTrackListAdapter, int i, SDIPurchasableTrack sDIPurchasableTrack) {
    this.adapter = sDIShopReleaseTrackListAdapter;
    this.position = i;
    this.track = sDIPurchasableTrack;
  }

  /**
   * The listener and button are final so the confirm callback can use them. If no listener is set,
   * the click does nothing.
   */
  public void onDownloadClick(@NonNull final SDIDownloadButton downloadButtonView) {
    final SDIShopReleaseTrackListAdapter$OnDownloadButtonAdapterClickListener<SDIShopReleaseTrackListAdapter> listener = SDIShopReleaseTrackListAdapter.getDownloadButtonListener(this.adapter);
    if (listener == null) return;
    // With confirmation disabled, the download starts at once. Otherwise the listener runs only if
    // the user confirms, and never on cancel.
    if (this.adapter.mModel.getSettings().isDownloadConfirmationDisabled()) {
      listener.onDownloadButtonClick(downloadButtonView, this.adapter, this.position);
    } else {
      // ask the user to confirm before the download starts
      SDIDialogUtil.showDownloadConfirmDialog((FragmentActivity) this.adapter.getContext(), this.adapter.mModel, new SDIDialogUtil.OnDownloadConfirmListener() {
        public void onConfirm() {
          listener.onDownloadButtonClick(downloadButtonView, SDIShopReleaseTrackListAdapter$3.this.adapter, SDIShopReleaseTrackListAdapter$3.this.position);
        }
      }, this.track.getTrackId());
    }
  }
}
