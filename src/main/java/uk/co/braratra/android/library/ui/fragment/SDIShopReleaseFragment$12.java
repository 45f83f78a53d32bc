package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;

import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;

class SDIShopReleaseFragment$12 implements JSACustomArrayRecyclerAdapter.OnListItemClickListener {
    final SDIShopReleaseFragment fragment;

    SDIShopReleaseFragment$12(SDIShopReleaseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onListItemClick(View view, int position)
    {
        // Converts the merged-list position into the section adapter and the index within that
        // section's list.
        JSAMergeRecyclerAdapter.LocalAdapter localAdapter = SDIShopReleaseFragment.getMergeAdapter(this.fragment).getLocalAdapter(position);

        // Adapters are matched with equals. Only clicks in the artist or recommended sections open
        // a release, and clicks anywhere else do nothing.
        if (localAdapter.adapter.equals(SDIShopReleaseFragment.getArtistReleasesAdapter(fragment))) {
            // localPosition indexes the section's own list, not the merged list, so the two must
            // stay in step with the adapter contents.
            SDIShopRelease shopRelease = (SDIShopRelease) SDIShopReleaseFragment.getArtistReleases(fragment).get(localAdapter.localPosition);
            SDIShopReleaseActivity.start(fragment.getActivity(), new SDIShopReleaseActivity.ActivityExtras(shopRelease), null);
        } else if (localAdapter.adapter.equals(SDIShopReleaseFragment.getRecommendedReleasesAdapter(fragment))) {
            SDIShopRelease shopRelease = (SDIShopRelease) SDIShopReleaseFragment.getRecommendedReleases(fragment).get(localAdapter.localPosition);
            SDIShopReleaseActivity.start(fragment.getActivity(), new SDIShopReleaseActivity.ActivityExtras(shopRelease), null);
        }
    }
}
