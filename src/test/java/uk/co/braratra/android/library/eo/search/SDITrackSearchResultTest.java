/*
 * Parses a track XML fragment with Simple's Persister and checks that a search result made from a
 * track without an artist takes its release's artist name.
 */
package uk.co.braratra.android.library.eo.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

import uk.co.braratra.android.library.eo.server.xml.SDIRawXmlTrack;

public class SDITrackSearchResultTest {

    @Test
    public void aTrackWithoutItsOwnArtistNamesItsReleasesArtist() throws Exception {
        // The false argument turns off strict reading.
        final SDIRawXmlTrack track = new Persister().read(SDIRawXmlTrack.class,
                "<track id=\"7\"><title>Gulls</title><release id=\"501\"><title>Harbour Lights</title>"
                        + "<artist id=\"31\"><name>The Quayside</name></artist></release></track>", false);

        assertEquals("The Quayside", new SDITrackSearchResult(track).getArtistName());
    }
}
