package uk.co.braratra.android.library.ui.fragment;

import rx.Subscriber;

/**
 * Refreshes the view from a(Throwable) and o_(). a_ only stores the three results and does not
 * refresh.
 */
class SDIShopArtistDetailsListFragment$6 extends Subscriber<ArtistDetailsResponse> {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$6(SDIShopArtistDetailsListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void a(Throwable throwable) {
        // Refresh view
        SDIShopArtistDetailsListFragment.refreshView(fragment);
    }

    @Override
    public void o_() {
        // Refresh view
        SDIShopArtistDetailsListFragment.refreshView(fragment);
    }

    /**
     * The three setters run in a fixed order: top tracks, releases, then other releases.
     */
    public void handleResponse(ArtistDetailsResponse response) {
        SDIShopArtistDetailsListFragment.setTopTracks(fragment, response.getTopTracks());
        SDIShopArtistDetailsListFragment.setReleases(fragment, response.getReleases());
        SDIShopArtistDetailsListFragment.setOtherReleases(fragment, response.getOtherReleases());
    }

    @Override
    public void a_(ArtistDetailsResponse response) {
        handleResponse(response);
    }
}
