package uk.co.braratra.android.library.ui.custom;

import android.view.View;

class SDIShopReleaseFragmentHeaderOptions$3 implements View.OnClickListener {

    SDIShopReleaseFragmentHeaderOptions options;

    @Override
    public void onClick(final View v) {
        // A click with no listener set is ignored.
        if (options.artistItem.clickListener != null) {

            options.artistItem.clickListener.onClick(v);
        }
    }
}
