/*
 * Uses ButterKnife to bind the artist-details fragment's two view fields. inject looks each one up
 * by id in source and fails if it is missing.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIMusicArtistDetailsFragment$$ViewInjector {
  public static void inject(Finder finder, final SDIMusicArtistDetailsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
    target.mLoadingLayout = view;
  }

  /**
   * Clears both view references so the fragment no longer holds views after its layout is gone.
   */
  public static void reset(SDIMusicArtistDetailsFragment target) {
    target.mRecyclerView = null;
    target.mLoadingLayout = null;
  }
}
