/*
 * Looks up three views under source, casts them and stores them in the fragment's fields; reset
 * sets those same fields back to null.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.custom.SDISwipeRefreshLayout;

public class SDIMusicPlaylistListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SDIMusicPlaylistListFragment target, Object source) {
    View view;
    // findRequiredView fails if no view with this id exists under source, and the quoted text
    // names the field in that error. The cast below fails if the view has another type.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = (ListView)view;
    view = finder.findRequiredView(source, R.id.ptr_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SDISwipeRefreshLayout)view;
    view = finder.findRequiredView(source, R.id.root_fragment_layout, "field 'mRootFragmentLayout'");
    target.mRootFragmentLayout = (ViewGroup)view;
  }

  /**
   * After this the fragment holds no view references until inject runs again.
   */
  public static void reset(SDIMusicPlaylistListFragment target) {
    target.mListView = null;
    target.mSwipeRefreshLayout = null;
    target.mRootFragmentLayout = null;
  }
}
