package uk.co.braratra.android.library.ui.helper;

import android.view.View;

/**
 * The position is fixed when the listener is created. The item click listener is looked up at
 * click time.
 */
class SDIShopReleaseTrackListAdapter$2 implements View.OnClickListener {
  final int position;
  final SDIShopReleaseTrackListAdapter adapter;

  SDIShopReleaseTrackListAdapter$2(SDIShopReleaseTrackListAdapter sDIShopReleaseTrackListAdapter, int i) {
    this.adapter = sDIShopReleaseTrackListAdapter;
    this.position = i;
  }

  public void onClick(View view) {
    if (SDIShopReleaseTrackListAdapter.getOnItemClickListener(this.adapter) != null) {
      // A null parent, a null view and id 0 are passed, so receivers must rely on the position
      // alone.
      SDIShopReleaseTrackListAdapter.getOnItemClickListener(this.adapter).onItemClick(null, null, this.position, 0);
    }
  }
}
