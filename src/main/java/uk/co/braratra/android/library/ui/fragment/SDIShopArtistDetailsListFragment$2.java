package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Action1;

/**
 * Passes each emitted offset on to the fragment's header offset update.
 */
class SDIShopArtistDetailsListFragment$2 implements Action1<Integer> {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$2(SDIShopArtistDetailsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Integer integer) {
        SDIShopArtistDetailsListFragment.updateHeaderOffset(fragment, integer);
    }
}
