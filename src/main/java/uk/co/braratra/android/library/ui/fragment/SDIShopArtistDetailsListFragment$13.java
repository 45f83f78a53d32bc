package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

class SDIShopArtistDetailsListFragment$13 implements View.OnClickListener {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$13(SDIShopArtistDetailsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Shows every item of the releases adapter when clicked.
        SDIShopArtistDetailsListFragment.showAll(fragment, SDIShopArtistDetailsListFragment.getReleasesAdapter(fragment));
    }
}
