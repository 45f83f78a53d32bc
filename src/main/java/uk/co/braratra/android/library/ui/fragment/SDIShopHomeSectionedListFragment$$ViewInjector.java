/*
 * Binds the fragment's list, loading and error views from a layout root by resource id, and clears
 * them again in reset.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

public class SDIShopHomeSectionedListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.fragment.SDIShopHomeSectionedListFragment target, Object source) {
    // findRequiredView fails when an id is absent from the source, and the quoted field name tells
    // which field was being bound.
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
    target.mLoadingLayout = finder.findRequiredView(source, uk.co.braratra.android.R.id.loading_layout, "field 'mLoadingLayout'");
    target.mErrorLayout = finder.findRequiredView(source, uk.co.braratra.android.R.id.empty_release_list, "field 'mErrorLayout'");
  }

  /**
   * Drops all three view references so the fragment keeps none once its views are gone.
   */
  public static void reset(uk.co.braratra.android.library.ui.fragment.SDIShopHomeSectionedListFragment target) {
    target.mRecyclerView = null;
    target.mLoadingLayout = null;
    target.mErrorLayout = null;
  }
}
