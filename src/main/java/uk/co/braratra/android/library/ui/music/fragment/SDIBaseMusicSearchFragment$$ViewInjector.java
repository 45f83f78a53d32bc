/*
 * ButterKnife view binder for SDIBaseMusicSearchFragment: inject looks up five views under a
 * source root and stores them in the fragment's fields, and reset nulls the same fields.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import butterknife.ButterKnife.Finder;

public class SDIBaseMusicSearchFragment$$ViewInjector {
  public static void inject(Finder finder, final uk.co.braratra.android.library.ui.music.fragment.SDIBaseMusicSearchFragment target, Object source) {
      // findRequiredView fails if the id is absent from the source, and the quoted field name is
      // used in that error. Any layout used with this fragment must therefore contain all five
      // ids.
      target.mProgressBar = (android.widget.ProgressBar) finder.findRequiredView(source, uk.co.braratra.android.R.id.progress_bar, "field 'mProgressBar'");
      target.mRecyclerView = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
      target.mEmpty = finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
      target.mToolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, uk.co.braratra.android.library.R.id.toolbar, "field 'mToolbar'");
      target.mFragmentLayout = finder.findRequiredView(source, uk.co.braratra.android.R.id.fragment_layout, "field 'mFragmentLayout'");
  }

  public static void reset(uk.co.braratra.android.library.ui.music.fragment.SDIBaseMusicSearchFragment target) {
      target.mProgressBar = null;
      target.mRecyclerView = null;
      target.mEmpty = null;
      target.mToolbar = null;
      target.mFragmentLayout = null;
  }

}
