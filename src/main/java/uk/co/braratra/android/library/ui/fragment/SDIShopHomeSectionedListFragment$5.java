package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Action1;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;

/**
 * A {@link Action1} implementation to handle the error response of a merchandising list request.
 */
class SDIShopHomeSectionedListFragment$5 implements Action1<Throwable> {

    /**
     * The outer fragment instance.
     */
    final SDIShopHomeSectionedListFragment fragment;

    /**
     * The container the requested list belongs to.
     */
    final SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container;

    /**
     * The index of the query we're currently on.
     */
    final int index;

    /**
     * Constructor.
     * @param fragment the fragment enclosing this inner class.
     * @param container the container the requested list belongs to.
     * @param index the index of this request.
     */
    SDIShopHomeSectionedListFragment$5(SDIShopHomeSectionedListFragment fragment, SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container, int index) {
        this.fragment = fragment;
        this.container = container;
        this.index = index;
    }

    @Override
    public void call(Throwable throwable) {

        // Passing null still records a section for this container after a failure.
        fragment.addMerchandisingSection(null, container);

        // Even if request 0 fails, request 1 is started, so one failed section does not stop the
        // others.
        if (index == 0) {
            SDIShopHomeSectionedListFragment.requestSection(fragment, 1);
        }

        // The trace is printed only in debug builds. Otherwise the throwable is dropped here.
        if (SDIApplication.isDebug()) {
            throwable.printStackTrace();
        }
    }
}
