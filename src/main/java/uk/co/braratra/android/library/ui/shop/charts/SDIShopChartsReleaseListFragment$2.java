package uk.co.braratra.android.library.ui.shop.charts;

import android.view.View;

class SDIShopChartsReleaseListFragment$2 implements View.OnClickListener {
    final SDIShopChartsReleaseListFragment fragment;

    SDIShopChartsReleaseListFragment$2(SDIShopChartsReleaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // The state returns to IDLE before the restart, so the reload begins from a fresh state
        // and the view update shows it.
        SDIShopChartsReleaseListFragment.setFragmentState(fragment, SDIShopChartsReleaseListFragment.FragmentState.IDLE);
        SDIShopChartsReleaseListFragment.getEndlessAdapter(fragment).restart();
        SDIShopChartsReleaseListFragment.updateViewState(fragment);
    }
}
