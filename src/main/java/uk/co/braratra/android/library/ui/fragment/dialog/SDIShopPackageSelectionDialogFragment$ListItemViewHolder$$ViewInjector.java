/*
 * Binds the four views of a package row into a ListItemViewHolder of
 * SDIShopPackageSelectionDialogFragment: the row layout, the description, the former price and the
 * current price. inject throws an exception naming the field when any id is missing from the
 * source view. reset clears all four fields.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIShopPackageSelectionDialogFragment$ListItemViewHolder$$ViewInjector {
  public static void inject(Finder finder, final uk.co.braratra.android.library.ui.fragment.dialog.SDIShopPackageSelectionDialogFragment.ListItemViewHolder target, Object source) {
    target.mLayout = (android.view.View) finder.findRequiredView(source, R.id.package_item_layout, "field 'mLayout'");
    target.mDescription = (android.widget.TextView) finder.findRequiredView(source, R.id.description_textview, "field 'mDescription'");
    target.mWasPrice = (android.widget.TextView) finder.findRequiredView(source, R.id.was_textview, "field 'mWasPrice'");
    target.mPrice = (android.widget.TextView) finder.findRequiredView(source, R.id.price_textview, "field 'mPrice'");
  }

  public static void reset(uk.co.braratra.android.library.ui.fragment.dialog.SDIShopPackageSelectionDialogFragment.ListItemViewHolder target) {
    target.mLayout = null;
    target.mDescription = null;
    target.mWasPrice = null;
    target.mPrice = null;
  }
}
