package uk.co.braratra.android.library.ui.shop.fragment;

import android.graphics.Rect;

import nz.co.jsalibrary.android.widget.adapter.decorator.JSAInsetDecoration.InsetLookup;

import uk.co.braratra.android.R;

/**
 * Lookup provider for insets. Decides on what insets should be for each item.
 */
class SDIShopMerchandisingGridFragment$1 implements InsetLookup {
    final   SDIShopMerchandisingGridFragment fragment; SDIShopMerchandisingGridFragment$1(
            SDIShopMerchandisingGridFragment paramSDIShopMerchandisingGridFragment) {
        this.fragment = paramSDIShopMerchandisingGridFragment;
    }

    @Override
    public Rect getInsets(int paramInt) {
        // The float pixel dimension is truncated by the cast; 12.5 becomes 12.
        int i = (int) this.fragment.getResources().getDimension(R.dimen.shop_home_grid_spacing);
        int j;
        // First-row items, those whose position is below the span count, get twice the spacing on
        // top.
        if (paramInt < SDIShopMerchandisingGridFragment.getSpanCount(this.fragment)) {
            j = 2;
        } else {
            j = 1;
        }
        int k;
        // With span 3 and 9 items, positions 6 to 8 are at or past 9 - 3 and get doubled bottom
        // spacing.
        if (paramInt >= SDIShopMerchandisingGridFragment.getAdapter(this.fragment).getItemCount() -
                SDIShopMerchandisingGridFragment.getSpanCount(this.fragment)) {
            k = 2;
        } else {
            k = 1;
        }
        // Left and right insets always equal the spacing. Only the top and bottom insets are ever
        // doubled.
        return new Rect(i, i * j, i, k * i);
    }
}
