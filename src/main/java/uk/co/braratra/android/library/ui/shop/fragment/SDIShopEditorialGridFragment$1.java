package uk.co.braratra.android.library.ui.shop.fragment;

import android.graphics.Rect;

import nz.co.jsalibrary.android.widget.adapter.decorator.JSAInsetDecoration;

import uk.co.braratra.android.R;

/**
 * An insets lookup for this fragment.
 */
class SDIShopEditorialGridFragment$1 implements JSAInsetDecoration.InsetLookup {
    final   SDIShopEditorialGridFragment fragment; SDIShopEditorialGridFragment$1(
            SDIShopEditorialGridFragment paramSDIShopEditorialGridFragment) {
        this.fragment = paramSDIShopEditorialGridFragment;
    }

    @Override
    public Rect getInsets(int paramInt) {
        // getDimension returns pixels as a float, and the cast truncates it: 8.75 becomes 8.
        int i = (int) this.fragment.getResources().getDimension(R.dimen.shop_home_grid_spacing);
        int j;
        // Items in the first row, those below the span count, get a doubled top inset.
        if (paramInt < SDIShopEditorialGridFragment.getSpanCount(this.fragment)) {
            j = 2;
        } else {
            j = 1;
        }
        int k;
        // The last span-count positions get a doubled bottom inset. With span 2 and 6 items,
        // positions 4 and 5 qualify.
        if (paramInt >= SDIShopEditorialGridFragment.getAdapter(this.fragment).getItemCount() -
                SDIShopEditorialGridFragment.getSpanCount(this.fragment)) {
            k = 2;
        } else {
            k = 1;
        }
        // With spacing 8, position 0 gets left 8, top 16, right 8, bottom 8.
        return new Rect(i, i * j, i, k * i);
    }
}
