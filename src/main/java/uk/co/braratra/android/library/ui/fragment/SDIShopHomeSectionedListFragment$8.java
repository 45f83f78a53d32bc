package uk.co.braratra.android.library.ui.fragment;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;

/**
 * A {@link nz.co.jsalibrary.android.util.JSAArrayUtil.MapFunction} implementation which maps
 * an instance of {@link uk.co.braratra.android.library.config.SDIRuntimeConfig.DynamicEditorialInfo}
 * to its title.
 */
class SDIShopHomeSectionedListFragment$8 implements JSAArrayUtil.MapFunction<SDIRuntimeConfig.DynamicEditorialInfo, String> {

    /** The outer fragment instance. */
    final SDIShopHomeSectionedListFragment fragment;

    /**
     * Constructor.
     * @param fragment the outer fragment instance.
     */
    SDIShopHomeSectionedListFragment$8(SDIShopHomeSectionedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String map(SDIRuntimeConfig.DynamicEditorialInfo editorialInfo) {
        // The title is returned as is, so a null title maps to null with no fallback.
        return editorialInfo.getTitle();
    }
}
