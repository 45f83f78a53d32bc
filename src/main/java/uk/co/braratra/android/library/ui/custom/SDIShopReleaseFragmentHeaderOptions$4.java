package uk.co.braratra.android.library.ui.custom;

import android.view.View;

class SDIShopReleaseFragmentHeaderOptions$4 implements View.OnClickListener {

    SDIShopReleaseFragmentHeaderOptions options;

    @Override
    public void onClick(final View v) {
        // A click with no listener set is ignored.
        if (options.shareItem.clickListener != null) {

            options.shareItem.clickListener.onClick(v);
        }
    }
}
