package uk.co.braratra.android.library.ui.shop.charts;

import android.view.View;

class SDIShopChartsArtistListFragment$2 implements View.OnClickListener {
  final SDIShopChartsArtistListFragment fragment;

  SDIShopChartsArtistListFragment$2(SDIShopChartsArtistListFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Retry action. The state is reset to IDLE and load-more is re-enabled before loading starts
   * again, so the endless footer can fetch pages once more.
   */
  @Override
  public void onClick(View v) {
    SDIShopChartsArtistListFragment.setState(fragment, FragmentState.IDLE);
    SDIShopChartsArtistListFragment.getAdapter(fragment).enableLoadMore();
    SDIShopChartsArtistListFragment.loadArtists(fragment);
  }
}
