package uk.co.braratra.android.library.ui.shop.charts;

class SDIShopChartsReleaseListFragment$1 implements Runnable {
    final SDIShopChartsReleaseListFragment fragment;

    SDIShopChartsReleaseListFragment$1(SDIShopChartsReleaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Refreshes the fragment's views from its current state when run.
        SDIShopChartsReleaseListFragment.updateViewState(fragment);
    }
}
