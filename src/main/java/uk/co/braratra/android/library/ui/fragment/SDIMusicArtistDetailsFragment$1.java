package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

/**
 * Forwards any click to the fragment's onViewClick, whichever view was clicked.
 */
class SDIMusicArtistDetailsFragment$1 implements View.OnClickListener {

  final SDIMusicArtistDetailsFragment fragment;

  SDIMusicArtistDetailsFragment$1(SDIMusicArtistDetailsFragment fragment) {

    super();

    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {

    SDIMusicArtistDetailsFragment.onViewClick(fragment);
  }
}
