package uk.co.braratra.android.library.eo.server.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One result of the shop's search: a {@code <searchResult>} holding the track, the release or
 * the artist found (as its type says).
 */
@Root(name = "searchResult", strict = false)
public class SDIRawXmlSearchResult {

    @Element(name = "track", required = false)
    SDIRawXmlTrack mTrack;

    @Element(name = "release", required = false)
    SDIRawXmlRelease mRelease;

    @Element(name = "artist", required = false)
    SDIRawXmlArtist mArtist;

    public SDIRawXmlTrack getTrack() {
        return mTrack;
    }

    public SDIRawXmlRelease getRelease() {
        return mRelease;
    }

    public SDIRawXmlArtist getArtist() {
        return mArtist;
    }
}
