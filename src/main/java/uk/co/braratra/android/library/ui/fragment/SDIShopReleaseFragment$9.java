package uk.co.braratra.android.library.ui.fragment;

import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;

/**
 * Row listener that holds the fragment and declares no methods of its own.
 */
class SDIShopReleaseFragment$9 implements SDIShopReleaseCardAdapter.RowClickListener<SDIShopRelease> {
    final SDIShopReleaseFragment fragment;

    SDIShopReleaseFragment$9(SDIShopReleaseFragment fragment)
    {
        this.fragment = fragment;
    }
}
