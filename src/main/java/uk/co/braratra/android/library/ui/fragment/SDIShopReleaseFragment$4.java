package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

class SDIShopReleaseFragment$4 implements View.OnClickListener {
    final SDIShopReleaseFragment fragment;

    SDIShopReleaseFragment$4(SDIShopReleaseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        SDIShopReleaseFragment.showArtistReleases(fragment);
    }
}
