/*
 * Uses the ButterKnife Finder to bind the fragment's three view fields to views found by id inside
 * source, and reset sets the same three fields back to null.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIShopArtistTrackListFragment$$ViewInjector {
  public static void inject(Finder finder, SDIShopArtistTrackListFragment target, Object source) {
    // findRequiredView fails, naming the quoted field, when the id is missing from source; the
    // list uses the platform id android.R.id.list, not an app resource id.
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
    target.mLoadingRelativeLayout = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingRelativeLayout'");
    target.mErrorLayout = (LinearLayout) finder.findRequiredView(source, R.id.empty_track_list, "field 'mErrorLayout'");
  }

  public static void reset(SDIShopArtistTrackListFragment target) {
    target.mRecyclerView = null;
    target.mLoadingRelativeLayout = null;
    target.mErrorLayout = null;
  }
}
