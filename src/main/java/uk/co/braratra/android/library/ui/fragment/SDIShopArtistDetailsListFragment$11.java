package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;

class SDIShopArtistDetailsListFragment$11 implements JSACustomArrayRecyclerAdapter.OnListItemClickListener {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$11(SDIShopArtistDetailsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(final View rowView, final int position) {
        // Other releases are looked up by field b of the merge adapter entry, not by the raw list
        // position.
        SDIShopArtistDetailsListFragment.openItem(fragment, SDIShopArtistDetailsListFragment.getOtherReleasesAdapter(fragment),
                SDIShopArtistDetailsListFragment.getOtherReleasesAdapter(fragment).getReleaseAt(SDIShopArtistDetailsListFragment.getMergeAdapter(fragment).f(position).b));
    }
}
