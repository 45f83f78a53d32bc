package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;

class SDIMusicMainListFragment$2 extends RecyclerView.OnScrollListener {

  final SDIMusicMainListFragment fragment;

  SDIMusicMainListFragment$2(SDIMusicMainListFragment fragment) {

    super();

    this.fragment = fragment;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    super.onScrolled(recyclerView, dx, dy);

    // Forwards each scroll to the fast scroller so its position follows the list.
    fragment.mFastScroller.getOnScrollListener().onScrolled(fragment.mRecyclerView, dx, dy);
  }
}
