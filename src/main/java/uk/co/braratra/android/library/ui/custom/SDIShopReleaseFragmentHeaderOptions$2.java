package uk.co.braratra.android.library.ui.custom;

import android.view.View;

class SDIShopReleaseFragmentHeaderOptions$2 implements View.OnClickListener {

    SDIShopReleaseFragmentHeaderOptions options;

    @Override
    public void onClick(final View v) {
        // A click with no listener set is ignored.
        if (options.playQueueItem.clickListener != null) {

            options.playQueueItem.clickListener.onClick(v);
        }
    }
}
