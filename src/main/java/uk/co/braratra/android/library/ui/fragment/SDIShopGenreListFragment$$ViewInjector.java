/*
 * Binds the views of SDIShopGenreListFragment to its fields with ButterKnife: inject looks up five
 * views by id in source and assigns them, and reset sets the same five fields back to null.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import uk.co.braratra.android.library.ui.widget.SDISimpleSectionTitleIndicator;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class SDIShopGenreListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.fragment.SDIShopGenreListFragment target, Object source) {
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // error; a view of the wrong type fails at the cast.
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
    // mErrorLayout and mLoadingLayout stay plain Views, so no cast is done.
    target.mErrorLayout = finder.findRequiredView(source, uk.co.braratra.android.R.id.empty_release_list, "field 'mErrorLayout'");
    target.mLoadingLayout = finder.findRequiredView(source, uk.co.braratra.android.R.id.loading_layout, "field 'mLoadingLayout'");
    target.mFastScroller = (VerticalRecyclerViewFastScroller) finder.findRequiredView(source, uk.co.braratra.android.R.id.fast_scroller, "field 'mFastScroller'");
    target.mSectionTitleIndicator = (SDISimpleSectionTitleIndicator) finder.findRequiredView(source, uk.co.braratra.android.R.id.fast_scroller_section_title_indicator, "field 'mSectionTitleIndicator'");
  }

  public static void reset(uk.co.braratra.android.library.ui.fragment.SDIShopGenreListFragment target) {
    target.mRecyclerView = null;
    target.mErrorLayout = null;
    target.mLoadingLayout = null;
    target.mFastScroller = null;
    target.mSectionTitleIndicator = null;
  }
}
