package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

/**
 * A {@link View.OnClickListener} that reloads the sections of the fragment.
 */
class SDIShopHomeSectionedListFragment$3 implements View.OnClickListener {

    /**
     * The outer fragment instance.
     */
    final SDIShopHomeSectionedListFragment fragment;

    /**
     * Constructor.
     * @param fragment the outer fragment instance.
     */
    SDIShopHomeSectionedListFragment$3(SDIShopHomeSectionedListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // Sections are cleared before updateViews, so the refresh does not redraw the old ones.
        // The loading view shows meanwhile.
        fragment.showLoading();
        SDIShopHomeSectionedListFragment.resetSections(fragment);
        fragment.updateViews();
    }
}
