package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Action1;

class SDIShopArtistSimilarArtistListFragment$2 implements Action1<Integer> {
    final SDIShopArtistSimilarArtistListFragment fragment;

    SDIShopArtistSimilarArtistListFragment$2(final SDIShopArtistSimilarArtistListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stores each emitted scroll offset on the fragment.
     */
    @Override public void call(final Integer n) {
        SDIShopArtistSimilarArtistListFragment.setScrollOffset(this.fragment, n);
    }
}
