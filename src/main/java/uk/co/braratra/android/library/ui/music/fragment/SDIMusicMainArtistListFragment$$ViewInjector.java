/*
 * ButterKnife view binder for SDIMusicMainArtistListFragment that chains to the
 * SDIMusicMainListFragment binder and then binds the root layout.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import butterknife.ButterKnife.Finder;

public class SDIMusicMainArtistListFragment$$ViewInjector {
  public static void inject(Finder finder, final uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainArtistListFragment target, Object source) {
      // The parent binder runs first so inherited view fields are bound before this class's own
      // field; reset below mirrors that order.
      uk.co.braratra.android.library.ui.fragment.SDIMusicMainListFragment$$ViewInjector.inject(finder, target, source);
      target.mRootFragmentLayout = (android.view.ViewGroup) finder.findRequiredView(source, uk.co.braratra.android.R.id.root_fragment_layout, "field 'mRootFragmentLayout'");
  }

  public static void reset(uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainArtistListFragment target) {
      uk.co.braratra.android.library.ui.fragment.SDIMusicMainListFragment$$ViewInjector.reset(target);
      target.mRootFragmentLayout = null;
  }

}
