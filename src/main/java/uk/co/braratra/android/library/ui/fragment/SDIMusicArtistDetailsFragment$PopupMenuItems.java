package uk.co.braratra.android.library.ui.fragment;

import uk.co.braratra.android.R;

/**
 * Declaration order is the menu item ID mapping used by the popup listener, so keep it stable.
 */
enum SDIMusicArtistDetailsFragment$PopupMenuItems {

  ADD_TO(R.string.add_to),
  PLAY(R.string.play),
  SHUFFLE(uk.co.braratra.android.library.R.string.shuffle),
  SHARE(R.string.share),
  SHOP_FOR_ARTIST(R.string.shop_for_artist);

  private final int mTitleRes;

  private SDIMusicArtistDetailsFragment$PopupMenuItems(int titleRes) {

    mTitleRes = titleRes;
  }

  public int getTitleRes() {

    return mTitleRes;
  }
}
