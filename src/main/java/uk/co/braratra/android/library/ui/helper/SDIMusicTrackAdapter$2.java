package uk.co.braratra.android.library.ui.helper;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;
import uk.co.braratra.android.library.util.SDIDialogUtil;

/**
 * Download click handler built at bind time. Count, position and id keep their values from that
 * moment, while the listener is looked up on each click.
 */
class SDIMusicTrackAdapter$2 implements SDIDownloadButton.OnDownloadButtonClickListener {

  final int purchasableCount;

  final int position;

  final long trackId;

  final SDIMusicTrackAdapter adapter;

  SDIMusicTrackAdapter$2(final SDIMusicTrackAdapter adapter,
      final int purchasableCount, final int position, final long trackId) {
    this.adapter = adapter;
    this.purchasableCount = purchasableCount;
    this.position = position;
    this.trackId = trackId;
  }

  @Override
  public void onDownloadButtonClick(@NonNull final SDIDownloadButton button) {
    final SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener listener = SDIMusicTrackAdapter.getOnDownloadButtonAdapterClickListener(
        adapter);
    // Without a listener the click is ignored, including the no-downloads dialog.
    if (listener == null) {
      return;
    }

    // Zero or fewer purchasable downloads shows the no-downloads dialog instead.
    if (purchasableCount > 0) {
      // The setting decides between calling the listener now or after the dialog's confirm. Both
      // paths need adapter.c() to be a FragmentActivity.
      if (adapter.mModel.getSettings().isDownloadConfirmationDisabled()) {
        listener.onDownloadButtonClick(button, adapter, position);
      } else {
        // Ask what they want to do
        SDIDialogUtil.showDownloadConfirmDialog((FragmentActivity) adapter.c(),
            adapter.mModel, new SDIDialogUtil.OnDownloadConfirmListener() {
              @Override
              public void onConfirm() {
                listener.onDownloadButtonClick(button, adapter, position);
              }
            }, trackId);
      }
    } else {
      SDIUiHelper.showNoDownloadsDialog((FragmentActivity) adapter.c());
    }
  }
}
