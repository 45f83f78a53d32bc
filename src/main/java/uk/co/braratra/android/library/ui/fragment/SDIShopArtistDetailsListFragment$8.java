package uk.co.braratra.android.library.ui.fragment;

import uk.co.braratra.android.library.eo.SDINewRelease;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;

/**
 * Release card row listener that holds the fragment and declares no methods of its own.
 */
class SDIShopArtistDetailsListFragment$8 implements SDIShopReleaseCardAdapter.RowClickListener<SDINewRelease> {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$8(SDIShopArtistDetailsListFragment fragment) {
        this.fragment = fragment;
    }

}
