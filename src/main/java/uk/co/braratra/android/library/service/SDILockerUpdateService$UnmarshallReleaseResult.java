package uk.co.braratra.android.library.service;

import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIRelease;

/**
 * Holds a release, an artist and an availability flag.
 */
class UnmarshallReleaseResult
{

    private boolean available;
    private SDIArtist artist;
    private SDIRelease release;
}
