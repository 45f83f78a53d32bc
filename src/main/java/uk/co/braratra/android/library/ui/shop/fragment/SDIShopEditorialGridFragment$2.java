package uk.co.braratra.android.library.ui.shop.fragment;

import android.view.View;

/**
 * Handles retrying loading view logic.
 */
class SDIShopEditorialGridFragment$2 implements View.OnClickListener {
    final   SDIShopEditorialGridFragment fragment; SDIShopEditorialGridFragment$2(
            SDIShopEditorialGridFragment paramSDIShopEditorialGridFragment) {
        this.fragment = paramSDIShopEditorialGridFragment;
    }

    @Override
    public void onClick(View paramView) {
        // The clicked view is ignored. Retrying is left entirely to the fragment's retryLoad.
        SDIShopEditorialGridFragment.retryLoad(this.fragment);
    }
}
