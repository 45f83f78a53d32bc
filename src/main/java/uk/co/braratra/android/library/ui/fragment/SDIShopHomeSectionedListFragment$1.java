package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.GridLayoutManager;

import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;

import uk.co.braratra.android.library.util.SDIRecyclerViewUtil;

/**
 * An implementation of {@link android.support.v7.widget.GridLayoutManager.SpanSizeLookup}
 * to provide the span size of a given item based on whether or not its adapter is an
 * {@link SDIRecyclerViewUtil.SpanSizeAdapter}.
 */
class SDIShopHomeSectionedListFragment$1 extends GridLayoutManager.SpanSizeLookup {

    /**
     * The outer fragment instance reference.
     */
    final SDIShopHomeSectionedListFragment fragment;

    /**
     * Constructor.
     * @param fragment the outer fragment instance.
     */
    SDIShopHomeSectionedListFragment$1(SDIShopHomeSectionedListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSpanSize(int position) {

        // items whose adapter is not a span size adapter take a single span
        JSAMergeRecyclerAdapter.LocalAdapter adapterInfo = SDIShopHomeSectionedListFragment.getMergeAdapter(fragment).getLocalAdapter(position);

        // The position is global across the merge adapter. getLocalAdapter maps it to the child
        // adapter and the index inside that adapter. Rows from any other adapter take exactly one
        // column.
        if (!(adapterInfo.adapter instanceof SDIRecyclerViewUtil.SpanSizeAdapter)) {
            return 1;
        } else {
            // The local position is passed, so 0 means the first item of that child adapter.
            return ((SDIRecyclerViewUtil.SpanSizeAdapter) adapterInfo.adapter).getSpanSize(adapterInfo.localPosition);
        }
    }
}
