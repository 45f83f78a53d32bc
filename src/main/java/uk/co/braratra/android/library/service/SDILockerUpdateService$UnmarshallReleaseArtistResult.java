package uk.co.braratra.android.library.service;

import uk.co.braratra.android.library.eo.SDIArtist;

/**
 * Holds one artist together with a primary flag.
 */
final class UnmarshallReleaseArtistResult
{

    private SDIArtist artist;
    private boolean primary;
}
