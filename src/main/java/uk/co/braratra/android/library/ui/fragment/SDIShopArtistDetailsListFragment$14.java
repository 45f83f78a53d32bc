package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

class SDIShopArtistDetailsListFragment$14 implements View.OnClickListener {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$14(SDIShopArtistDetailsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Shows every item of the other releases adapter when clicked.
        SDIShopArtistDetailsListFragment.showAll(fragment, SDIShopArtistDetailsListFragment.getOtherReleasesAdapter(fragment));
    }
}
