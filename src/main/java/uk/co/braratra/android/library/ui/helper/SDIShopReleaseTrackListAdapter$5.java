package uk.co.braratra.android.library.ui.helper;

import android.view.View;
import android.widget.ImageButton;

/**
 * Wishlist toggle for the header. The button is captured so its icon can be updated after each
 * toggle.
 */
class SDIShopReleaseTrackListAdapter$5 implements View.OnClickListener {
  final ImageButton wishlistButton;
  final SDIShopReleaseTrackListAdapter adapter;

  SDIShopReleaseTrackListAdapter$5(SDIShopReleaseTrackListAdapter sDIShopReleaseTrackListAdapter, ImageButton imageButton) {
    this.adapter = sDIShopReleaseTrackListAdapter;
    this.wishlistButton = imageButton;
  }

  public void onClick(View view) {
    // toggleWishlist's return value sets the icon. True shows the release as wishlisted, false
    // shows it as not wishlisted.
    if (SDIShopReleaseTrackListAdapter.getReleaseController(this.adapter).toggleWishlist(this.adapter.mModel, SDIShopReleaseTrackListAdapter.getRelease(this.adapter).getId(), SDIShopReleaseTrackListAdapter.getWishlistProducts(this.adapter))) {
      SDIShopReleaseTrackListAdapter.showInWishlist(this.adapter, this.wishlistButton);
    } else {
      SDIShopReleaseTrackListAdapter.showNotInWishlist(this.adapter, this.wishlistButton);
    }
  }
}
