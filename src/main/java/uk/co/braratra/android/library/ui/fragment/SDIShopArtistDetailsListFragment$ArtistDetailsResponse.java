package uk.co.braratra.android.library.ui.fragment;

import uk.co.braratra.android.library.eo.server.job.SDIGetArtistReleasesJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistTopTracksJob;

/**
 * Holder for the three zipped results. The constructor does no null checks, so each getter returns
 * exactly what was passed in.
 */
class ArtistDetailsResponse {
    private final SDIGetArtistTopTracksJob.Result topTracks;
    private final SDIGetArtistReleasesJob.Result releases;
    private final SDIGetArtistReleasesJob.Result otherReleases;

    ArtistDetailsResponse(SDIGetArtistTopTracksJob.Result topTracks, SDIGetArtistReleasesJob.Result releases, SDIGetArtistReleasesJob.Result otherReleases) {
        this.topTracks = topTracks;
        this.releases = releases;
        this.otherReleases = otherReleases;
    }

    public SDIGetArtistTopTracksJob.Result getTopTracks() {
        return topTracks;
    }

    public SDIGetArtistReleasesJob.Result getReleases() {
        return releases;
    }

    public SDIGetArtistReleasesJob.Result getOtherReleases() {
        return otherReleases;
    }
}
