package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

/**
 * Click listener that forwards every click to the fragment's button handler.
 */
class SDIShopPurchasePaypalFragment$1 implements View.OnClickListener {
    final SDIShopPurchasePaypalFragment fragment;

    SDIShopPurchasePaypalFragment$1(SDIShopPurchasePaypalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SDIShopPurchasePaypalFragment.handleButtonClick(this.fragment);
    }
}
