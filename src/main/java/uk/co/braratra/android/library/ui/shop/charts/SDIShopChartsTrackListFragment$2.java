package uk.co.braratra.android.library.ui.shop.charts;

import android.view.View;

class SDIShopChartsTrackListFragment$2 implements View.OnClickListener {
    final SDIShopChartsTrackListFragment fragment;

    SDIShopChartsTrackListFragment$2(SDIShopChartsTrackListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // The state returns to IDLE before the restart, so the reload begins from a fresh state
        // and the view update shows it.
        SDIShopChartsTrackListFragment.setFragmentState(fragment, SDIShopChartsTrackListFragment.FragmentState.IDLE);
        SDIShopChartsTrackListFragment.getEndlessAdapter(fragment).restart();
        SDIShopChartsTrackListFragment.updateViewState(fragment);
    }
}
