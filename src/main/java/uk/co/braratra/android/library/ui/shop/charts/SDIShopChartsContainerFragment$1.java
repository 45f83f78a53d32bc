package uk.co.braratra.android.library.ui.shop.charts;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

/**
 * Matches a page whose tag equals the given tag. equals is called on the page's tag, so that tag
 * must not be null.
 */
final class SDIShopChartsContainerFragment$1 implements JSAArrayUtil.IndexOfFunction<android.support.v4.app.Fragment> {
    final String tag;

    SDIShopChartsContainerFragment$1(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean matches(android.support.v4.app.Fragment fragment) {
        return SDIShopChartsContainerFragment.getTag(fragment).equals(tag);
    }
}
