package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Action1;

class SDIMusicArtistDetailsFragment$4 implements Action1<Integer> {

  final SDIMusicArtistDetailsFragment fragment;

  SDIMusicArtistDetailsFragment$4(SDIMusicArtistDetailsFragment fragment) {

    super();

    this.fragment = fragment;
  }

  @Override
  public void call(Integer offset) {

    // The offset is unboxed here, so a null emission would throw NullPointerException.
    SDIMusicArtistDetailsFragment.onScrollOffsetChanged(fragment, offset.intValue());
  }
}
