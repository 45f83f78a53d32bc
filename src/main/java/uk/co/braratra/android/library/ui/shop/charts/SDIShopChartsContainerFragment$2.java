package uk.co.braratra.android.library.ui.shop.charts;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

/**
 * Matches the first SDIShopChartsReleaseListFragment page, whatever its tag.
 */
class SDIShopChartsContainerFragment$2 implements JSAArrayUtil.IndexOfFunction<android.support.v4.app.Fragment> {

    final SDIShopChartsContainerFragment fragment;

    SDIShopChartsContainerFragment$2(SDIShopChartsContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean matches(android.support.v4.app.Fragment fragment) {
        return (fragment instanceof SDIShopChartsReleaseListFragment);
    }
}
