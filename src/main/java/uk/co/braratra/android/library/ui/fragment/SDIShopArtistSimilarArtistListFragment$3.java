package uk.co.braratra.android.library.ui.fragment;

class SDIShopArtistSimilarArtistListFragment$3 implements Runnable {
    final SDIShopArtistSimilarArtistListFragment fragment;

    SDIShopArtistSimilarArtistListFragment$3(final SDIShopArtistSimilarArtistListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Refreshes the fragment's views whenever this runnable is run.
     */
    @Override public void run() {
        SDIShopArtistSimilarArtistListFragment.updateViews(this.fragment);
    }
}
