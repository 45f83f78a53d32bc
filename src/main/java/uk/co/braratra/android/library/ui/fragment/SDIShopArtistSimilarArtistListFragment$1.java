package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.GridLayoutManager;

import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;

import uk.co.braratra.android.library.util.SDIRecyclerViewUtil;

class SDIShopArtistSimilarArtistListFragment$1 extends GridLayoutManager.SpanSizeLookup
{
    final SDIShopArtistSimilarArtistListFragment fragment;
    final int defaultSpanSize;

    SDIShopArtistSimilarArtistListFragment$1( final SDIShopArtistSimilarArtistListFragment fragment, final int defaultSpanSize )
    {
        this.fragment = fragment;
        this.defaultSpanSize = defaultSpanSize;
    }

    /**
     * Positions owned by an adapter that implements SpanSizeAdapter ask that adapter, passing the
     * position local to it. All other positions take defaultSpanSize.
     */
    @Override
    public int getSpanSize( final int position )
    {
        JSAMergeRecyclerAdapter.LocalAdapter adapterViewPair = SDIShopArtistSimilarArtistListFragment.getMergeAdapter( this.fragment ).getLocalAdapter( position );
        if ( !(adapterViewPair.adapter instanceof SDIRecyclerViewUtil.SpanSizeAdapter ) )
        {
            return this.defaultSpanSize;
        }
        return ((SDIRecyclerViewUtil.SpanSizeAdapter) adapterViewPair.adapter).getSpanSize( adapterViewPair.localPosition );
    }
}
