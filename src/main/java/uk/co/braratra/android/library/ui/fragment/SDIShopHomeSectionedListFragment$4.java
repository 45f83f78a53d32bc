package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Action1;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.model.SDIJsonMerchandisingList;

/**
 * A {@link Action1} implementation to handle the successful response of a merchandising list request.
 */
class SDIShopHomeSectionedListFragment$4 implements Action1<SDIJsonMerchandisingList> {

    /**
     * The outer fragment instance.
     */
    final SDIShopHomeSectionedListFragment fragment;

    /**
     * The container the requested list belongs to.
     */
    final SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container;

    /**
     * The index of the query which we are on; after the first one the next one is started.
     */
    final int index;

    /**
     * Constructor.
     * @param fragment the fragment's instance.
     * @param container the container the requested list belongs to.
     * @param index the index of this request.
     */
    SDIShopHomeSectionedListFragment$4(SDIShopHomeSectionedListFragment fragment, SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container, int index) {
        this.fragment = fragment;
        this.container = container;
        this.index = index;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void call(SDIJsonMerchandisingList merchandisingList) {
        // The section is added and drawn before the next request starts, so the first section
        // appears without waiting for the rest.
        fragment.addMerchandisingSection(merchandisingList, container);
        fragment.updateViews();

        // Only the first request starts index 1. For any other index this handler starts nothing
        // further.
        if (index == 0) {
            SDIShopHomeSectionedListFragment.requestSection(fragment, 1);
        }
    }
}
