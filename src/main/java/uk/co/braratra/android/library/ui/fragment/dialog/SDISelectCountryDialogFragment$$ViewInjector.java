/*
 * Binds the RecyclerView field of SDISelectCountryDialogFragment from the inflated dialog layout
 * and clears it again. inject throws if the recyclerview id is missing, and reset nulls the field.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDISelectCountryDialogFragment$$ViewInjector {
  public static void inject(Finder finder, final uk.co.braratra.android.library.ui.fragment.dialog.SDISelectCountryDialogFragment target, Object source) {
    target.mRecyclerView = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
  }

  public static void reset(uk.co.braratra.android.library.ui.fragment.dialog.SDISelectCountryDialogFragment target) {
    target.mRecyclerView = null;
  }
}
