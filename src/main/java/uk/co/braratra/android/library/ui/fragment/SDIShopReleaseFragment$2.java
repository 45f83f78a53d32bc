package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.GridLayoutManager;

import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;

import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;

class SDIShopReleaseFragment$2 extends GridLayoutManager.SpanSizeLookup {
    final SDIShopReleaseFragment fragment;

    SDIShopReleaseFragment$2(SDIShopReleaseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position)
    {
        JSAMergeRecyclerAdapter.LocalAdapter localAdapter = SDIShopReleaseFragment.getMergeAdapter(this.fragment).getLocalAdapter(position);
        // The grid has 3 spans. Cards take 1 span each, so 3 cards share a row, and every other
        // row uses all 3 spans.
        return (!(localAdapter.adapter instanceof SDIShopReleaseCardAdapter)) ? 3 : 1;
    }
}
