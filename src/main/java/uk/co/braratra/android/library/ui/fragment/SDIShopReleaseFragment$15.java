package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

class SDIShopReleaseFragment$15 implements View.OnClickListener {
    final SDIShopReleaseFragment fragment;

    SDIShopReleaseFragment$15(SDIShopReleaseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Reloads the release, passing true to loadRelease.
        SDIShopReleaseFragment.loadRelease(this.fragment, true);
    }
}
