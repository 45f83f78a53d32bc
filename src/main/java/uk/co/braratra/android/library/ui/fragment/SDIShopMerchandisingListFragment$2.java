package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Action1;

import uk.co.braratra.android.library.eo.model.SDIJsonMerchandisingList;

/**
 * A success handler for the merchandising list request.
 */
class SDIShopMerchandisingListFragment$2 implements Action1<SDIJsonMerchandisingList> {

    final SDIShopMerchandisingListFragment fragment;

    /**
     * Constructor.
     * @param fragment the fragment's instance.
     */
    SDIShopMerchandisingListFragment$2(SDIShopMerchandisingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(SDIJsonMerchandisingList merchandisingList) {
        // Everything, state included, is left to onListLoaded. This handler sets no state itself.
        fragment.onListLoaded(merchandisingList);
    }
}
