package uk.co.braratra.android.library.ui.fragment.checkout;

/**
 * Implemented by the host to learn whether a voucher was applied or the dialog was dismissed.
 */
public abstract interface SDIShopApplyVoucherDialogFragment$FragmentListener
{
  public abstract void onVoucherApplied();
  
  public abstract void onVoucherDismissed();
}
