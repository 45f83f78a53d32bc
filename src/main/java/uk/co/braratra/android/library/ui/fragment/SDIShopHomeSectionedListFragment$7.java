package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Action1;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;

/**
 * A {@link Action1} implementation to handle the error response of a merchandising list
 * request, starting the request of the next section if there is one.
 */
class SDIShopHomeSectionedListFragment$7 implements Action1<Throwable> {

    /**
     * The outer fragment instance.
     */
    final SDIShopHomeSectionedListFragment fragment;

    /**
     * The index that this request was registered to.
     */
    final int index;

    /**
     * Instance specific config.
     */
    final SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container;

    /**
     * Constructor.
     * @param fragment the fragment's instance.
     * @param index the index for this request.
     * @param container config holder.
     */
    SDIShopHomeSectionedListFragment$7(SDIShopHomeSectionedListFragment fragment, int index, SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container) {
        this.fragment = fragment;
        this.index = index;
        this.container = container;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void call(Throwable throwable) {

        // The trace is printed only in debug builds.
        if (SDIApplication.isDebug()) {
            throwable.printStackTrace();
        }

        // A failure advances the chain just as a success does. With 4 containers, a failure at
        // index 1 still requests 2, and that one goes on to 3.
        if (index + 1 < SDIShopHomeSectionedListFragment.getContainers(fragment).size()) {
            SDIShopHomeSectionedListFragment.requestSection(fragment, index + 1);
        }

        // A null list still records a section for the failed container before the views refresh.
        fragment.addMerchandisingSection(null, container);
        fragment.updateViews();
    }
}
