package uk.co.braratra.android.library.ui.fragment;

import nz.co.jsalibrary.android.widget.adapter.decorator.JSADividerDecoration;

class SDIShopArtistReleaseListFragment$1 implements JSADividerDecoration.DividerLookup {
    
    final SDIShopArtistReleaseListFragment fragment;
    
    SDIShopArtistReleaseListFragment$1(SDIShopArtistReleaseListFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * Every row except the first gets a divider, so position 0 never has one.
     */
    public boolean hasDivider(int position) {
        if (position == 0) {
            return false;
        }
        return true;
    }
    
}
