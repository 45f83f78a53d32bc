package uk.co.braratra.android.library.ui.fragment;

import nz.co.jsalibrary.android.widget.adapter.decorator.JSADividerDecoration;

/**
 * Lookup which dictates if a row should have a divider drawn or not.
 */
/* package */  class SDIShopArtistTrackListFragment$1 implements JSADividerDecoration.DividerLookup {

    final SDIShopArtistTrackListFragment fragment;


    SDIShopArtistTrackListFragment$1 ( final SDIShopArtistTrackListFragment fragment ) {
        super();
        this.fragment = fragment;
    }


    /**
     * Only position 0 gets no divider. Every other position returns true, including any negative
     * one.
     */
    @Override
    public boolean hasDivider ( final int position ) {
        if ( position == 0 ) {
            // No divider for the first row
            return false;
        } else {
            return true;
        }
    }
}
