package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;

class SDIShopArtistDetailsListFragment$10 implements JSACustomArrayRecyclerAdapter.OnListItemClickListener {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$10(SDIShopArtistDetailsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(final View rowView, final int position) {
        // The release index is field b of the merge adapter entry for this position, not the raw
        // list position.
        SDIShopArtistDetailsListFragment.openItem(fragment, SDIShopArtistDetailsListFragment.getReleasesAdapter(fragment),
                SDIShopArtistDetailsListFragment.getReleasesAdapter(fragment).getReleaseAt(SDIShopArtistDetailsListFragment.getMergeAdapter(fragment).f(position).b));
    }
}
