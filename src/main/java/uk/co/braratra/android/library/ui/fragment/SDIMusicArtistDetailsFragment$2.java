package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIMusicArtistDetailsFragment$2 implements View.OnClickListener {

  final SDIMusicArtistDetailsFragment fragment;

  SDIMusicArtistDetailsFragment$2(SDIMusicArtistDetailsFragment fragment) {

    super();

    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {

    // Analytics is logged first. Then the cursor is read, turned into a track list and played, in
    // that order.
    SDIAnalyticsUtil.logArtistActionClick();

    SDIMusicArtistDetailsFragment.playTrackList(fragment, SDIMusicArtistDetailsFragment.createTrackList(fragment, SDIMusicArtistDetailsFragment.getTrackCursor(fragment)));
  }
}
