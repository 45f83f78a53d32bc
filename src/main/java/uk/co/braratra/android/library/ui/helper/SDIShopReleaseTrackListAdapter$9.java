package uk.co.braratra.android.library.ui.helper;

import android.view.View;

class SDIShopReleaseTrackListAdapter$9 implements View.OnClickListener {
  final SDIShopReleaseTrackListAdapter$HeaderWrapper headerWrapper;
  final SDIShopReleaseTrackListAdapter adapter;

  SDIShopReleaseTrackListAdapter$9(SDIShopReleaseTrackListAdapter sDIShopReleaseTrackListAdapter, SDIShopReleaseTrackListAdapter$HeaderWrapper headerWrapper) {
    this.adapter = sDIShopReleaseTrackListAdapter;
    this.headerWrapper = headerWrapper;
  }

  /**
   * Passes the header wrapper this listener was created with, so toggleReview acts on that
   * header's views.
   */
  public void onClick(View view) {
    SDIShopReleaseTrackListAdapter.toggleReview(this.adapter, this.headerWrapper);
  }
}
