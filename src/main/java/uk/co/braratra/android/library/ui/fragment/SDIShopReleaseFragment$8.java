package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

import uk.co.braratra.android.library.ui.helper.adapter.SDIReleasesSectionAdapter;

class SDIShopReleaseFragment$8 implements SDIReleasesSectionAdapter.OnViewAllClickListener {
    final SDIShopReleaseFragment fragment;

    SDIShopReleaseFragment$8(SDIShopReleaseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onViewAllClick(View view, final int sectionIndex, final String sectionTag)
    {
        // "View all" in the artist section opens the artist's releases. The section index and tag
        // are ignored.
        SDIShopReleaseFragment.showArtistReleases(fragment);
    }
}
