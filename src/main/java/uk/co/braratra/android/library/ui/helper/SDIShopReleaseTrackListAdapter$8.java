package uk.co.braratra.android.library.ui.helper;

import android.view.View;

class SDIShopReleaseTrackListAdapter$8 implements View.OnClickListener {
  final SDIShopReleaseTrackListAdapter$HeaderWrapper headerWrapper;
  final SDIShopReleaseTrackListAdapter adapter;

  SDIShopReleaseTrackListAdapter$8(SDIShopReleaseTrackListAdapter sDIShopReleaseTrackListAdapter, SDIShopReleaseTrackListAdapter$HeaderWrapper headerWrapper) {
    this.adapter = sDIShopReleaseTrackListAdapter;
    this.headerWrapper = headerWrapper;
  }

  public void onClick(View view) {
    // The download button's tag must be a Boolean, or this throws. True downloads the release,
    // false reports it as unavailable.
    if (((Boolean) this.headerWrapper.mDownloadButton.getTag()).booleanValue()) {
      SDIShopReleaseTrackListAdapter.getReleaseController(this.adapter).downloadRelease();
    } else {
      SDIShopReleaseTrackListAdapter.onDownloadUnavailableClick(this.adapter);
    }
    // The controller refreshes after either branch.
    SDIShopReleaseTrackListAdapter.getReleaseController(this.adapter).refresh();
  }
}
