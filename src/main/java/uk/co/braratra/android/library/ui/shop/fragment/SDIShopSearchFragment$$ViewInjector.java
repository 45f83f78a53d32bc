/*
 * Attaches the search fragment's toolbar view from the inflated layout and later clears it,
 * running the parent fragment's injector first so inherited views are bound before mToolbar.
 */
package uk.co.braratra.android.library.ui.shop.fragment;

import android.view.View;

import butterknife.ButterKnife;

import uk.co.braratra.android.library.R;

public class SDIShopSearchFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.shop.fragment.SDIShopSearchFragment target, Object source) {
    SDIBaseStoreSearchFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails when the layout has no view with this id, and the quoted field name
    // only appears in that failure message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
  }

  public static void reset(uk.co.braratra.android.library.ui.shop.fragment.SDIShopSearchFragment target) {
    SDIBaseStoreSearchFragment$$ViewInjector.reset(target);
    target.mToolbar = null;
  }
}
