package uk.co.braratra.android.library.ui.fragment;

import android.support.annotation.NonNull;
import android.widget.ListAdapter;

import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

class SDIMusicReleaseDetailsFragment$8 implements SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<ListAdapter> {
    final SDIMusicReleaseDetailsFragment this$0;

    SDIMusicReleaseDetailsFragment$8(SDIMusicReleaseDetailsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onDownloadButtonClick(@NonNull SDIDownloadButton view, @NonNull ListAdapter adapter, int itemPosition) {
        // A button that is already downloading cancels instead. Otherwise the click goes to the
        // fragment's own onDownloadButtonClick with the same arguments.
        if (view.isDownloading()) {
            SDIMusicReleaseDetailsFragment.cancelDownload(this.this$0, false);
        } else {
            this.this$0.onDownloadButtonClick(view, adapter, itemPosition);
        }
    }
}
