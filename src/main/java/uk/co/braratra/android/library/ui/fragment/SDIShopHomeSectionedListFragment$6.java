package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Action1;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.model.SDIJsonMerchandisingList;

/**
 * A {@link Action1} implementation to handle the successful response of a merchandising list
 * request, starting the request of the next section if there is one.
 */
class SDIShopHomeSectionedListFragment$6 implements Action1<SDIJsonMerchandisingList> {

    /**
     * The outer fragment instance.
     */
    final SDIShopHomeSectionedListFragment fragment;

    /**
     * The current index of the request.
     */
    final int index;

    /**
     * Config for the view.
     */
    final SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container;

    /**
     * Constructor.
     * @param fragment the fragment's instance.
     * @param index the index of this request.
     * @param container config holder.
     */
    SDIShopHomeSectionedListFragment$6(SDIShopHomeSectionedListFragment fragment, int index, SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container) {
        this.fragment = fragment;
        this.index = index;
        this.container = container;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void call(SDIJsonMerchandisingList merchandisingList) {

        // The next request starts before this result is added, so it is already running while the
        // views update. The bound stops the chain at the last container: with 3 containers, index
        // 2 starts nothing.
        if (index + 1 < SDIShopHomeSectionedListFragment.getContainers(fragment).size()) {
            SDIShopHomeSectionedListFragment.requestSection(fragment, index + 1);
        }

        // The section is tied to the container captured when this request was made.
        fragment.addMerchandisingSection(merchandisingList, container);
        fragment.updateViews();
    }
}
