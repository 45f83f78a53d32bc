package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Action1;

/**
 * An rxjava {@link Action1} implementation to handle errors of the merchandising list request.
 */
class SDIShopMerchandisingListFragment$3 implements Action1<Throwable> {

    /** The outer fragment. */
    final SDIShopMerchandisingListFragment fragment;

    /**
     * Constructor.
     * @param fragment the {@link SDIShopMerchandisingListFragment} enclosing this class.
     */
    SDIShopMerchandisingListFragment$3(SDIShopMerchandisingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable throwable) {
        // State becomes ERROR before updateViews so that the redraw shows the error layout. The
        // throwable is not logged.
        SDIShopMerchandisingListFragment.setState(fragment, SDIShopMerchandisingListFragment.FragmentState.ERROR);
        SDIShopMerchandisingListFragment.updateViews(fragment);
    }
}
