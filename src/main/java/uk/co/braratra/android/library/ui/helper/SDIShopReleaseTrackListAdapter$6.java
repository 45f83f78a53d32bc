package uk.co.braratra.android.library.ui.helper;

import android.view.View;

/**
 * Header buy click listener. It keeps no state and forwards to onBuyClick.
 */
class SDIShopReleaseTrackListAdapter$6 implements View.OnClickListener {
  final SDIShopReleaseTrackListAdapter adapter;

  SDIShopReleaseTrackListAdapter$6(SDIShopReleaseTrackListAdapter sDIShopReleaseTrackListAdapter) {
    this.adapter = sDIShopReleaseTrackListAdapter;
  }

  public void onClick(View view) {
    SDIShopReleaseTrackListAdapter.onBuyClick(this.adapter);
  }
}
