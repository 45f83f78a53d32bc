/*
 * Binds and unbinds the track list fragment's views. inject first runs the parent list fragment's
 * binding, then looks up the root layout and the shuffle button in source and stores them in the
 * fragment's fields. reset calls the parent reset and then nulls the same two fields.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.fragment.SDIMusicMainListFragment$$ViewInjector;

/**
 * ButterKnife view inject class.
 */
public class SDIMusicMainTrackListFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final SDIMusicMainTrackListFragment target, Object source) {
    SDIMusicMainListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.root_fragment_layout, "field 'mFragmentLayout'");
    target.mFragmentLayout = (View) view;
    view = finder.findRequiredView(source, R.id.fab, "field 'mShuffleFab'");
    target.mShuffleFab = (FloatingActionButton) view;
  }

  public static void reset(final SDIMusicMainTrackListFragment target) {
    SDIMusicMainListFragment$$ViewInjector.reset(target);
    target.mFragmentLayout = null;
    target.mShuffleFab = null;
  }
}
