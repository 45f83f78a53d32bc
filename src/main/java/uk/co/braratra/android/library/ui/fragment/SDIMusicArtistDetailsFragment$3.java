package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class SDIMusicArtistDetailsFragment$3 extends RecyclerView.OnScrollListener {

  final SDIMusicArtistDetailsFragment fragment;

  SDIMusicArtistDetailsFragment$3(SDIMusicArtistDetailsFragment fragment) {

    super();

    this.fragment = fragment;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    super.onScrollStateChanged(recyclerView, newState);
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    super.onScrolled(recyclerView, dx, dy);


    View firstVisibleView;

    // Publish the top offset of the first child unless l() is positive
    if (SDIMusicArtistDetailsFragment.getLayoutManager(fragment).l() > 0) {
      return;
    }
    else {

      firstVisibleView = SDIMusicArtistDetailsFragment.getLayoutManager(fragment).i(0);

      // Publishes the first child's top in pixels relative to the RecyclerView. It goes negative
      // as the list moves up, for example -40 after 40 px.
      SDIMusicArtistDetailsFragment.getScrollOffsetSubject(fragment).a_(firstVisibleView.getTop());
    }
  }
}
