package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

/**
 * A {@link android.view.View.OnClickListener} that reloads the list of the fragment.
 */
class SDIShopMerchandisingListFragment$1 implements View.OnClickListener {

    /**
     * The outer fragment instance.
     */
    final SDIShopMerchandisingListFragment fragment;

    /**
     * Constructor.
     * @param fragment the outer fragment instance.
     */
    SDIShopMerchandisingListFragment$1(SDIShopMerchandisingListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // Retry goes through the same loadList path as the first load, so any state reset has to
        // happen there.
        SDIShopMerchandisingListFragment.loadList(fragment);
    }
}
