package uk.co.braratra.android.library.service;

import java.util.List;
import java.util.Set;

import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDITrack;

/**
 * Tracks appear as a list and as sets; the sets hold no duplicates.
 */
class UnmarshallTracksResult
{

    private boolean hasMore;
    private List<SDITrack> tracks;
    private Set<SDIArtist> artists;
    private Set<SDITrack> uniqueTracks;
    private Set<SDIArtist> featuredArtists;
}
