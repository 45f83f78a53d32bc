/*
 * Binds the country text view of a country-list row into its ViewHolder and clears it again.
 * inject throws if country_textview is missing from the row view, and reset sets the field back to
 * null.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDISelectCountryDialogFragment$RecyclerViewAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final uk.co.braratra.android.library.ui.fragment.dialog.SDISelectCountryDialogFragment.RecyclerViewAdapter.ViewHolder target, Object source) {
    target.mCountryTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.country_textview, "field 'mCountryTextView'");
  }

  public static void reset(uk.co.braratra.android.library.ui.fragment.dialog.SDISelectCountryDialogFragment.RecyclerViewAdapter.ViewHolder target) {
    target.mCountryTextView = null;
  }
}
