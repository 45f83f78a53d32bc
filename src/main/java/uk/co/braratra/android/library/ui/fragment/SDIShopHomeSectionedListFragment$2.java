package uk.co.braratra.android.library.ui.fragment;

import android.graphics.Rect;

import nz.co.jsalibrary.android.widget.adapter.decorator.JSAInsetDecoration;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.helper.adapter.SDIHomeSectionAdapter;

/**
 * Items from an {@link SDIHomeSectionAdapter} are not inset. All other items are inset on
 * every side by the grid spacing.
 */
class SDIShopHomeSectionedListFragment$2 implements JSAInsetDecoration.InsetLookup {

    /**
     * The outer fragment.
     */
    final SDIShopHomeSectionedListFragment fragment;

    /**
     * Constructor.
     * @param fragment the fragment this is inner class of.
     */
    SDIShopHomeSectionedListFragment$2(SDIShopHomeSectionedListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Rect getInsets(int position) {
        // Rows from a section adapter get null, which the class comment treats as no inset. Card
        // rows get the grid spacing.
        if (SDIShopHomeSectionedListFragment.getMergeAdapter(fragment).getLocalAdapter(position).adapter instanceof SDIHomeSectionAdapter) {
            return null;
        } else {
            // getDimension returns pixels as a float, and the cast truncates, so 7.5 becomes 7.
            int insetPx = (int) fragment.getResources().getDimension(R.dimen.shop_home_grid_spacing);
            return new Rect(insetPx, insetPx, insetPx, insetPx);
        }
    }
}
