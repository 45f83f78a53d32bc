package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;

import uk.co.braratra.android.library.util.SDIUiUtil;

class SDIMusicMainListFragment$1 extends RecyclerView.OnScrollListener {

  final SDIMusicMainListFragment fragment;

  SDIMusicMainListFragment$1(SDIMusicMainListFragment fragment) {

    super();

    this.fragment = fragment;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    // Pull-to-refresh is allowed only while the list is at its top, and this is re-evaluated on
    // every scroll.
    fragment.mSwipeRefreshLayout.setPullPermitted(SDIUiUtil.isRecyclerViewAtTop(fragment.mRecyclerView, SDIMusicMainListFragment.getLayoutManager(fragment), true));
  }
}
