package uk.co.braratra.android.library.ui.shop.fragment;

import android.view.View;

/**
 * Handles retrying stuff.
 */
class SDIShopMerchandisingGridFragment$2 implements View.OnClickListener {
    final   SDIShopMerchandisingGridFragment fragment; SDIShopMerchandisingGridFragment$2(
            SDIShopMerchandisingGridFragment paramSDIShopMerchandisingGridFragment) {
        this.fragment = paramSDIShopMerchandisingGridFragment;
    }

    @Override
    public void onClick(View paramView) {
        // The view argument is unused. Each click simply calls the fragment's retryLoad again.
        SDIShopMerchandisingGridFragment.retryLoad(this.fragment);
    }
}
