package uk.co.braratra.android.library.service;

import uk.co.braratra.android.library.eo.SDIArtist;

/**
 * Holds a single artist and nothing else.
 */
final class UnmarshallTrackArtistResult
{

    private SDIArtist artist;
}
