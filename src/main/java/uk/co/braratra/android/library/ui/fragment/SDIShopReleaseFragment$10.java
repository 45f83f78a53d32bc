package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

import uk.co.braratra.android.library.ui.helper.adapter.SDIReleasesSectionAdapter;

class SDIShopReleaseFragment$10 implements SDIReleasesSectionAdapter.OnViewAllClickListener {
    final SDIShopReleaseFragment fragment;

    SDIShopReleaseFragment$10(SDIShopReleaseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onViewAllClick(View view, final int sectionIndex, final String sectionTag)
    {
        // The view, section index and tag are ignored. Any "view all" click here opens the
        // recommended releases.
        SDIShopReleaseFragment.showRecommendedReleases(this.fragment);
    }
}
