package uk.co.braratra.android.library.ui.helper;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.SDIWishlistProduct;

class SDIShopReleaseTrackListAdapter$4 implements JSAArrayUtil.FilterFunction<SDIWishlistProduct> {
  final SDIShopReleaseTrackListAdapter adapter;

  SDIShopReleaseTrackListAdapter$4(SDIShopReleaseTrackListAdapter sDIShopReleaseTrackListAdapter) {
    this.adapter = sDIShopReleaseTrackListAdapter;
  }

  /**
   * Matches wishlist products whose id equals the current release's id. The release is fetched on
   * each call, not captured.
   */
  public boolean accept(SDIWishlistProduct wishlistProduct) {
    if (wishlistProduct.getId() == SDIShopReleaseTrackListAdapter.getRelease(this.adapter).getId()) {
      return true;
    }
    return false;
  }
}
