/*
 * Binds the fragment's seven view fields to views inside an inflated layout with Butter Knife, and
 * clears them again. inject looks up each view by id in source through the given Finder and casts
 * it to the field's type. reset nulls every field so the fragment stops holding the views.
 */
package uk.co.braratra.android.library.ui.fragment.checkout;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIShopPurchaseConfirmationDialogFragment$$ViewInjector {
  public static void inject(Finder finder, uk.co.braratra.android.library.ui.fragment.checkout.SDIShopPurchaseConfirmationDialogFragment target, Object source) {
    // findRequiredView fails with a message naming the quoted field when the id is absent, so
    // every one of these views must exist in the layout.
    target.mProgressLayout = (ViewGroup) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressTextView = (TextView) finder.findRequiredView(source, R.id.progress_textview, "field 'mProgressTextView'");
    target.mContent = (ViewGroup) finder.findRequiredView(source, R.id.content, "field 'mContent'");
    // Uses the platform id android.R.id.list rather than an app id, so the layout must declare the
    // list with that id.
    target.mListView = (ListView) finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mTotalPriceTextView = (TextView) finder.findRequiredView(source, R.id.total_price_textview, "field 'mTotalPriceTextView'");
    // No cast here, because this field is kept as a plain View.
    target.mPaymentHeader = finder.findRequiredView(source, R.id.pay_with_textview, "field 'mPaymentHeader'");
    target.mPaymentMethodSpinner = (Spinner) finder.findRequiredView(source, R.id.card_spinner, "field 'mPaymentMethodSpinner'");
  }

  /**
   * Call once the layout is torn down, so no stale views are reachable from the fragment.
   */
  public static void reset(uk.co.braratra.android.library.ui.fragment.checkout.SDIShopPurchaseConfirmationDialogFragment target) {
    target.mProgressLayout = null;
    target.mProgressTextView = null;
    target.mContent = null;
    target.mListView = null;
    target.mTotalPriceTextView = null;
    target.mPaymentHeader = null;
    target.mPaymentMethodSpinner = null;
  }
}
