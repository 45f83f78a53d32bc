package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

class SDIShopArtistDetailsListFragment$12 implements View.OnClickListener {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$12(SDIShopArtistDetailsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Shows every item of the top tracks adapter when clicked.
        SDIShopArtistDetailsListFragment.showAll(fragment, SDIShopArtistDetailsListFragment.getTopTracksAdapter(fragment));
    }
}
