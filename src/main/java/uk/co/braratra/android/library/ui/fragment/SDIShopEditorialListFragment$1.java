package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

/* package */  class SDIShopEditorialListFragment$1 implements View.OnClickListener {

    final SDIShopEditorialListFragment fragment;


    SDIShopEditorialListFragment$1 ( final SDIShopEditorialListFragment fragment ) {
        super();
        this.fragment = fragment;
    }


    /**
     * Every click goes to handleClick, whichever view was clicked.
     */
    @Override
    public void onClick ( final View v ) {
        SDIShopEditorialListFragment.handleClick( fragment );
    }
}
