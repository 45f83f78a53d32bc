package uk.co.braratra.android.library.ui.shop.charts;

class SDIShopChartsTrackListFragment$1 implements Runnable {
    final SDIShopChartsTrackListFragment fragment;

    SDIShopChartsTrackListFragment$1(SDIShopChartsTrackListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Refreshes the fragment's views from its current state when run.
        SDIShopChartsTrackListFragment.updateViewState(fragment);
    }
}
