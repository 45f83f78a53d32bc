package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Func3;

import uk.co.braratra.android.library.eo.server.job.SDIGetArtistReleasesJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistTopTracksJob;

/**
 * Combines the three job results into one response. Argument order decides which releases result
 * becomes releases and which becomes otherReleases.
 */
class SDIShopArtistDetailsListFragment$5 implements Func3<SDIGetArtistTopTracksJob.Result, SDIGetArtistReleasesJob.Result, SDIGetArtistReleasesJob.Result, ArtistDetailsResponse> {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$5(SDIShopArtistDetailsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public ArtistDetailsResponse a(SDIGetArtistTopTracksJob.Result result1, SDIGetArtistReleasesJob.Result result2, SDIGetArtistReleasesJob.Result result3) {
        return new ArtistDetailsResponse(result1, result2, result3);
    }
}
