package uk.co.braratra.android.library.ui.shop.charts;

/**
 * Wraps loadArtists so the load can be handed over as a Runnable and run later, not inline.
 */
class SDIShopChartsArtistListFragment$1 implements Runnable {

  final SDIShopChartsArtistListFragment fragment;

  SDIShopChartsArtistListFragment$1(SDIShopChartsArtistListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    SDIShopChartsArtistListFragment.loadArtists(fragment);
  }
}
