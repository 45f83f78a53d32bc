/*
 * Butter Knife binder for SDIShopReleaseActivity. inject first binds the base activity's views and
 * then the toolbar, and reset clears them in the same order.
 */
package uk.co.braratra.android.library.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity$$ViewInjector;

/**
 * Field and method binding for Butter Knife.
 */
public class SDIShopReleaseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.SDIShopReleaseActivity target, Object source) {
    SDIBaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails if R.id.toolbar is missing from the layout, and the field name goes
    // into that error message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
  }

  public static void reset(uk.co.braratra.android.library.ui.SDIShopReleaseActivity target) {
    SDIBaseActivity$$ViewInjector.reset(target);
    // Nulling the field drops the reference to the view after reset.
    target.mToolbar = null;
  }
}
