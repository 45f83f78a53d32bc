package uk.co.braratra.android.library.service;

import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDITrack;

/**
 * Holds one track, an artist, and download and stream flags.
 */
class UnmarshallTrackResult
{

    private boolean downloadable;
    private boolean streamable;
    private SDIArtist artist;
    private SDITrack track;
}
