package uk.co.braratra.android.library.ui.fragment;

import android.graphics.Rect;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.decorator.JSAInsetDecoration;

import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;

class SDIShopReleaseFragment$5 implements JSAInsetDecoration.InsetLookup {
    final SDIShopReleaseFragment fragment;

    SDIShopReleaseFragment$5(SDIShopReleaseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public Rect getInsets(int position)
    {
        // The base inset is 2dp, converted to pixels for the current screen density.
        int inset = JSADimensionUtil.dipToPixels(2.0f, fragment.getActivity());

        JSAMergeRecyclerAdapter.LocalAdapter localAdapter = SDIShopReleaseFragment.getMergeAdapter(fragment).getLocalAdapter(position);

        if (localAdapter.adapter instanceof JSAMergeRecyclerAdapter.ViewsAdapter)
        {
            // Plain header views get side insets only, with no top or bottom gap.
            return new Rect(inset, 0, inset, 0);
        }
        else if (localAdapter.adapter instanceof SDIShopReleaseCardAdapter)
        {
            // the column decides which sides get only half an inset
            int column = SDIShopReleaseFragment.getSpanSizeLookup(fragment).getSpanIndex(position, 3);

            // Outer card edges get a full inset and inner edges get half, so two neighbouring
            // cards add up to one full inset. For example, a 4px inset gives 2px plus 2px between
            // cards.
            if (column == 0)
            {
                // First in row has half an inset on the right
                return new Rect(inset, inset, inset / 2, inset);
            }
            else if (column == 3 - SDIShopReleaseFragment.getSpanSizeLookup(fragment).getSpanSize(position))
            {
                // This is the last card in the row: its span index equals 3 minus its span size,
                // which is 2 for one-span cards.
                return new Rect(inset / 2, inset, inset, inset);
            }
            else
            {
                return new Rect(inset / 2, inset, inset / 2, inset);
            }
        }
        else
        {
            // All other rows get no insets.
            return new Rect(0, 0, 0, 0);
        }
    }
}
