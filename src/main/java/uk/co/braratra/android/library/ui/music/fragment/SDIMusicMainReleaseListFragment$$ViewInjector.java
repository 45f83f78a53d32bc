/*
 * Binds this fragment's views. inject first runs the parent list fragment's binding, then looks up
 * the required root layout in source and stores it on the target. reset clears the same fields in
 * the same order.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import android.view.ViewGroup;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

public class SDIMusicMainReleaseListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainReleaseListFragment target, Object source) {
    uk.co.braratra.android.library.ui.fragment.SDIMusicMainListFragment$$ViewInjector.inject(finder, target, source);
    // findRequiredView fails when source has no view with this id, and the error names the field.
    target.mRootFragmentLayout = (ViewGroup) finder.findRequiredView(source, R.id.root_fragment_layout, "field 'mRootFragmentLayout'");
  }

  public static void reset(uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainReleaseListFragment target) {
    uk.co.braratra.android.library.ui.fragment.SDIMusicMainListFragment$$ViewInjector.reset(target);
    target.mRootFragmentLayout = null;
  }
}
