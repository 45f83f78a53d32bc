/*
 * Binds the fragment's RecyclerView field to the view with id android.R.id.list inside the given
 * source, and sets it back to null on reset.
 */
package uk.co.braratra.android.library.ui.shop.charts;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * butterknife
 */
public class SDIShopChartsArtistListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SDIShopChartsArtistListFragment target, Object source) {
    View view;
    // A required view: if the id is missing, the lookup fails and reports the field description
    // given here.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
  }

  public static void reset(SDIShopChartsArtistListFragment target) {
    target.mRecyclerView = null;
  }
}
