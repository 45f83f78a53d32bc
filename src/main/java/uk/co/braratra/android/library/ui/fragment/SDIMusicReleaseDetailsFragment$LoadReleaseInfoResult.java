package uk.co.braratra.android.library.ui.fragment;

import uk.co.braratra.android.library.eo.SDIRelease;

/**
 * selectedArtistId is the chosen id. artistId is -1 when that artist was not found.
 */
class LoadReleaseInfoResult {
    String artistName;
    String artistSortName;
    long artistId;
    long selectedArtistId;
    SDIRelease release;

    LoadReleaseInfoResult() {
    }
}
