/*
 * Binds the three views of SDIProgressDialogFragment from an inflated layout into its
 * package-private fields, and clears them again. inject uses findRequiredView, which throws if an
 * id is absent from the source and names the field in the message. reset nulls all three fields so
 * no view is kept after the fragment's view is destroyed.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIProgressDialogFragment$$ViewInjector {
  public static void inject(Finder finder, final uk.co.braratra.android.library.ui.fragment.dialog.SDIProgressDialogFragment target, Object source) {
    target.mDialogLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.dialog_progress_layout, "field 'mDialogLayout'");
    target.mProgressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressMessage = (android.widget.TextView) finder.findRequiredView(source, R.id.progress_message, "field 'mProgressMessage'");
  }

  public static void reset(uk.co.braratra.android.library.ui.fragment.dialog.SDIProgressDialogFragment target) {
    target.mDialogLayout = null;
    target.mProgressBar = null;
    target.mProgressMessage = null;
  }
}
