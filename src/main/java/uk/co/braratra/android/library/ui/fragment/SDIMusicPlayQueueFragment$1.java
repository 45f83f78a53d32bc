package uk.co.braratra.android.library.ui.fragment;

import android.support.annotation.NonNull;

import uk.co.braratra.android.library.ui.helper.SDIPlayQueueAdapter;
import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

/**
 * Forwards download button clicks from the play queue adapter to the outer fragment, which does
 * the handling.
 */
class SDIMusicPlayQueueFragment$1 implements SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<SDIPlayQueueAdapter> {
  final /* synthetic */ SDIMusicPlayQueueFragment this$0;

  SDIMusicPlayQueueFragment$1(SDIMusicPlayQueueFragment this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onDownloadButtonClick(@NonNull SDIDownloadButton button, @NonNull SDIPlayQueueAdapter sc, int position)
  {
    SDIMusicPlayQueueFragment.handleDownloadButtonClick(this$0, button, sc, position);
  }
}
