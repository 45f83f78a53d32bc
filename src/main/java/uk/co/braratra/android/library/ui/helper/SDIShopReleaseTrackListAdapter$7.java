package uk.co.braratra.android.library.ui.helper;

import android.view.View;

/**
 * Header artist click listener. It keeps no state and forwards to onArtistClick.
 */
class SDIShopReleaseTrackListAdapter$7 implements View.OnClickListener {
  final SDIShopReleaseTrackListAdapter adapter;

  SDIShopReleaseTrackListAdapter$7(SDIShopReleaseTrackListAdapter sDIShopReleaseTrackListAdapter) {
    this.adapter = sDIShopReleaseTrackListAdapter;
  }

  public void onClick(View view) {
    SDIShopReleaseTrackListAdapter.onArtistClick(this.adapter);
  }
}
