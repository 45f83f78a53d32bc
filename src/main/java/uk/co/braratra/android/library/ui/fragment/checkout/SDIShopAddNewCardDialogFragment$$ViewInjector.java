/*
 * Binds the add-card dialog fragment's progress layout and card entry view from a source view, and
 * clears both references again.
 */
package uk.co.braratra.android.library.ui.fragment.checkout;

import android.view.ViewGroup;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.custom.SDIAddCreditCardView;

public class SDIShopAddNewCardDialogFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final SDIShopAddNewCardDialogFragment fragment, Object source)
  {
    // Each lookup is required and carries the field name, so a layout without progress_layout or
    // add_credit_card_view fails here.
    fragment.mProgressLayout = ((ViewGroup)finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"));
    fragment.mAddCreditCardView = ((SDIAddCreditCardView)finder.findRequiredView(source, R.id.add_credit_card_view, "field 'mAddCreditCardView'"));
  }
  
  public static void reset(SDIShopAddNewCardDialogFragment fragment)
  {
    // After reset both fields are null until inject runs again, so showProgress and submitNewCard
    // must not run in between.
    fragment.mProgressLayout = null;
    fragment.mAddCreditCardView = null;
  }
}
