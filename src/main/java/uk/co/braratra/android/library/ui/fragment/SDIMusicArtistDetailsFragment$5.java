package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIMusicArtistDetailsFragment$5 implements PopupMenu.OnMenuItemClickListener {

  final SDIMusicArtistDetailsFragment fragment;

  SDIMusicArtistDetailsFragment$5(SDIMusicArtistDetailsFragment fragment) {

    super();

    this.fragment = fragment;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {

    // Menu item IDs must equal PopupMenuItems ordinals. Reordering the enum changes which action
    // runs, and an ID past the last ordinal throws ArrayIndexOutOfBoundsException.
    switch (SDIMusicArtistDetailsFragment$PopupMenuItems.values()[item.getItemId()]) {

      case SHARE:

        SDIAnalyticsUtil.logShare();
        SDIMusicArtistDetailsFragment.onShareSelected(fragment);
        return true;

      case PLAY:

        SDIAnalyticsUtil.logPlay();
        SDIMusicArtistDetailsFragment.onPlaySelected(fragment);
        return true;

      case ADD_TO:

        SDIAnalyticsUtil.logAddTo();
        SDIMusicArtistDetailsFragment.onAddToSelected(fragment);
        return true;

      case SHOP_FOR_ARTIST:

        SDIAnalyticsUtil.logShopForArtist();
        SDIMusicArtistDetailsFragment.onShopForArtistSelected(fragment);

        return true;

      case SHUFFLE:

        SDIAnalyticsUtil.logShuffle();
        SDIMusicArtistDetailsFragment.onShuffleSelected(fragment);
        return true;
    }

    // All five constants are handled above, so this is reached only if a new constant is added
    // without a case.
    return false;
  }
}
