package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;

class SDIShopArtistDetailsListFragment$9 implements JSACustomArrayRecyclerAdapter.OnListItemClickListener {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$9(SDIShopArtistDetailsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(final View rowView, final int position) {
        // The top track is looked up by field b of the merge adapter entry, not by the raw list
        // position.
        SDIShopArtistDetailsListFragment.openItem(fragment, SDIShopArtistDetailsListFragment.getTopTracksAdapter(fragment),
                SDIShopArtistDetailsListFragment.getTopTracksAdapter(fragment).getItem(SDIShopArtistDetailsListFragment.getMergeAdapter(fragment).f(position).b));
    }
}
