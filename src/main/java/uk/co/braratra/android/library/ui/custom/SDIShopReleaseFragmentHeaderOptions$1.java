package uk.co.braratra.android.library.ui.custom;

import android.view.View;

class SDIShopReleaseFragmentHeaderOptions$1 implements View.OnClickListener {

    SDIShopReleaseFragmentHeaderOptions options;

    @Override
    public void onClick(final View v) {
        // A click with no listener set is ignored.
        if (options.wishlistItem.clickListener != null) {

            options.wishlistItem.clickListener.onClick(v);
        }
    }
}
