package uk.co.braratra.android.library.ui.fragment.checkout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.functions.Action1;

/**
 * Runs on every text change, so the button always follows the current length.
 */
class SDIShopApplyVoucherDialogFragment$1
  implements Action1<TextViewTextChangeEvent>
{
  final SDIShopApplyVoucherDialogFragment fragment;

  SDIShopApplyVoucherDialogFragment$1(SDIShopApplyVoucherDialogFragment fragment)
  {
    this.fragment = fragment;
  }
  
  // the positive button is only enabled once more than three characters have been entered
  @Override
  public void call(TextViewTextChangeEvent event)
  {
    MDButton button = ((MaterialDialog)fragment.getDialog()).a(DialogAction.a);
    boolean enabled;
    // The test is strictly greater than three. A three-character code leaves the button off, and a
    // fourth character turns it on.
    if (event.a().length() > 3) {
      enabled = true;
    } else {
      enabled = false;
    }
    button.setEnabled(enabled);
  }
}
