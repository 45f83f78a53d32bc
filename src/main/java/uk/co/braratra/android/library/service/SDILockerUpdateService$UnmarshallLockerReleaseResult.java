package uk.co.braratra.android.library.service;

import java.util.List;
import java.util.Set;

import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;

/**
 * Artists are a set, so duplicate artists within one release collapse.
 */
final class UnmarshallLockerReleaseResult
{

    private UnmarshallLockerReleaseResult()
    {
    }

    private boolean changed;

    Set<SDIArtist> artists;
    SDIRelease release;
    List<SDITrack> tracks;
}
