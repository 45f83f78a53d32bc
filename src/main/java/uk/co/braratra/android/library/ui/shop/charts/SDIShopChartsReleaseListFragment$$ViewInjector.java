/*
 * Sets mRecyclerView to the view with id android.R.id.list found in source, failing with a message
 * naming the field if it is absent; reset sets it back to null.
 */
package uk.co.braratra.android.library.ui.shop.charts;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

public class SDIShopChartsReleaseListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SDIShopChartsReleaseListFragment target, Object source) {
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
  }

  public static void reset(SDIShopChartsReleaseListFragment target) {
    target.mRecyclerView = null;
  }
}
