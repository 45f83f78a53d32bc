package uk.co.braratra.android.library.ui.fragment;

import android.graphics.Rect;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.decorator.JSAInsetDecoration;

import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;

/**
 * Item insets. Release cards get the full gap on outer edges and half the gap toward a neighbour.
 * With a gap of 4, two adjacent cards have 2 + 2 = 4 between them, the same as the outer edge.
 */
class SDIShopArtistDetailsListFragment$4 implements JSAInsetDecoration.InsetLookup {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$4(SDIShopArtistDetailsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Rect a(final int position) {
        final int gap = JSADimensionUtil.a(2.0F, fragment.getActivity());
        final JSAMergeRecyclerAdapter.LocalAdapter localAdapter = SDIShopArtistDetailsListFragment.getMergeAdapter(fragment).f(position);
        // Views-adapter rows get horizontal gaps only, with no vertical spacing.
        if (localAdapter.a instanceof JSAMergeRecyclerAdapter.ViewsAdapter) {
            return new Rect(gap, 0, gap, 0);
        }
        else if (localAdapter.a instanceof SDIShopReleaseCardAdapter) {
            // Check if the item is in the left column
            final int column = SDIShopArtistDetailsListFragment.getSpanConfig(fragment).a(position, SDIShopArtistDetailsListFragment.getSpanCount(fragment));
            // Column 0 is the left edge.
            if (column == 0) {
                return new Rect(gap, gap, gap / 2, gap);
            }
            else if (column == SDIShopArtistDetailsListFragment.getSpanCount(fragment) - SDIShopArtistDetailsListFragment.getSpanConfig(fragment).a(position)) {
                return new Rect(gap / 2, gap, gap, gap);
            }
            else {
                return new Rect(gap / 2, gap, gap / 2, gap);
            }
        }
        else {
            // Rows from any other adapter get no inset.
            return new Rect(0, 0, 0, 0);
        }
    }
}
