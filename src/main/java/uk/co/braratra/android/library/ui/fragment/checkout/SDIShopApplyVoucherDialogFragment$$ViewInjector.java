/*
 * Binds the voucher dialog fragment's code entry field and progress layout from a source view, and
 * clears both again.
 */
package uk.co.braratra.android.library.ui.fragment.checkout;

import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

public class SDIShopApplyVoucherDialogFragment$$ViewInjector
{
  /**
   * Both ids are required, so a layout lacking voucher_edittext or progress_layout fails here.
   */
  public static void inject(ButterKnife.Finder finder, final SDIShopApplyVoucherDialogFragment fragment, Object source)
  {
    fragment.mVoucherCodeEditText = ((EditText)finder.findRequiredView(source, R.id.voucher_edittext, "field 'mVoucherCodeEditText'"));
    fragment.mProgressLayout = ((ViewGroup)finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"));
  }
  
  /**
   * The fields stay null after reset until inject runs again.
   */
  public static void reset(SDIShopApplyVoucherDialogFragment fragment)
  {
    fragment.mVoucherCodeEditText = null;
    fragment.mProgressLayout = null;
  }
}
