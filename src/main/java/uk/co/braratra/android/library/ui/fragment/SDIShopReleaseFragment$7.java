package uk.co.braratra.android.library.ui.fragment;

import android.support.annotation.NonNull;

import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

class SDIShopReleaseFragment$7 implements SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<SDIShopReleaseTrackListAdapter> {
    final SDIShopReleaseFragment fragment;

    SDIShopReleaseFragment$7(SDIShopReleaseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadButtonClick(@NonNull SDIDownloadButton button, @NonNull SDIShopReleaseTrackListAdapter adapter,
                                      int position)
    {
        // An active button opens the downloads screen. Only an inactive button starts a download
        // for the given adapter position.
        if (button.isActive())
        {
            fragment.showDownloads();
        }
        else
        {
            SDIShopReleaseFragment.startDownload(fragment, button, adapter, position);
        }
    }
}
