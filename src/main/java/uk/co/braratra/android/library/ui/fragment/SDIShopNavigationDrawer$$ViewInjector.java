/*
 * Binds the feedback text view of SDIShopNavigationDrawer after first running the base drawer's
 * view injector, and resets in the same order so both the inherited and the own view fields are
 * cleared.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

public class SDIShopNavigationDrawer$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.fragment.SDIShopNavigationDrawer target, Object source) {
    uk.co.braratra.android.library.ui.core.SDIBaseNavigationDrawerFragment$$ViewInjector.inject(finder, target, source);
    target.mFeedbackTextView = (TextView) finder.findRequiredView(source, R.id.feedback_textview, "field 'mFeedbackTextView'");
  }

  public static void reset(uk.co.braratra.android.library.ui.fragment.SDIShopNavigationDrawer target) {
    uk.co.braratra.android.library.ui.core.SDIBaseNavigationDrawerFragment$$ViewInjector.reset(target);
    target.mFeedbackTextView = null;
  }
}
