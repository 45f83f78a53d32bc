package uk.co.braratra.android.library.ui.fragment.checkout;

import com.afollestad.materialdialogs.MaterialDialog;

class SDIShopApplyVoucherDialogFragment$2
  extends MaterialDialog.ButtonCallback
{
  final SDIShopApplyVoucherDialogFragment fragment;

  SDIShopApplyVoucherDialogFragment$2(SDIShopApplyVoucherDialogFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void b(MaterialDialog dialog)
  {
    SDIShopApplyVoucherDialogFragment.applyVoucher(fragment);
  }
  
  @Override
  public void c(MaterialDialog dialog)
  {
    // Uses cancel rather than dismiss so the dialog's cancel handling runs.
    fragment.getDialog().cancel();
  }
}
