package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.GridLayoutManager;

import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;

import uk.co.braratra.android.library.ui.helper.adapter.SDIChartTopTracksRecyclerAdapter;
import uk.co.braratra.android.library.util.SDIRecyclerViewUtil;

/**
 * Span size per list position. Top tracks rows and views-adapter rows take 6. Adapters
 * implementing SpanSizeAdapter pick their own size from field b. All others take 1.
 */
class SDIShopArtistDetailsListFragment$3 extends GridLayoutManager.SpanSizeLookup {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$3(SDIShopArtistDetailsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int a(final int position) {
        final JSAMergeRecyclerAdapter.LocalAdapter localAdapter = SDIShopArtistDetailsListFragment.getMergeAdapter(fragment).f(position);
        if (localAdapter.a instanceof SDIChartTopTracksRecyclerAdapter ||
                localAdapter.a instanceof JSAMergeRecyclerAdapter.ViewsAdapter) {
            return 6;
        }
        else if (!(localAdapter.a instanceof SDIRecyclerViewUtil.SpanSizeAdapter)) {
            return 1;
        }
        else {
            return ((SDIRecyclerViewUtil.SpanSizeAdapter) localAdapter.a).getSpanSize(localAdapter.b);
        }
    }
}
