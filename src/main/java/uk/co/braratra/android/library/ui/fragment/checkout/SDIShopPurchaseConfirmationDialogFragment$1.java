package uk.co.braratra.android.library.ui.fragment.checkout;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Button callback holding the fragment it acts on.
 */
class SDIShopPurchaseConfirmationDialogFragment$1 extends MaterialDialog.ButtonCallback {
  final SDIShopPurchaseConfirmationDialogFragment fragment;
  
   SDIShopPurchaseConfirmationDialogFragment$1(SDIShopPurchaseConfirmationDialogFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void b(MaterialDialog paramMaterialDialog) {
    // b starts the purchase on the stored fragment.
    SDIShopPurchaseConfirmationDialogFragment.startPurchase(this.fragment);
  }
  
  @Override
  public void c(MaterialDialog paramMaterialDialog) {}
}
