/*
 * Maps a <track> element of the search reply into fields that the getters return as read.
 * getPackages and getReleaseDate keep callers from seeing null when the <download> element is
 * missing. The nested artist and release are mapped by SDIRawXmlArtist and SDIRawXmlRelease, and
 * strict = false lets unmapped elements and attributes in the reply pass without error.
 */
package uk.co.braratra.android.library.eo.server.xml;




import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.util.SDIXmlUtil;

/**
 * A track as the shop's search answers it: {@code <track id=".."><title/><version/>
 * <artist id=".."><name/><image/></artist><release id="..">..</release>
 * <download><releaseDate/><packages>..</packages></download></track>}.
 */
@Root(name = "track", strict = false)
public class SDIRawXmlTrack {

    /**
     * This package-private enum declares a single constant, AUDIO.
     */
    enum TrackType {

        /**
         * mAttribute keeps the string each constant was declared with.
         */
        AUDIO("audio");

        private final String mAttribute;

        private TrackType(String attribute) {
            mAttribute = attribute;
        }
    }

    /**
     * Every field is optional: when its element or attribute is absent, mId stays 0 and the
     * references stay null.
     */
    @Attribute(name = "id", required = false)
    long mId;

    @Element(name = "title", required = false)
    String mTitle;

    @Element(name = "version", required = false)
    String mVersion;

    @Element(name = "artist", required = false)
    SDIRawXmlArtist mArtist;

    @Element(name = "release", required = false)
    SDIRawXmlRelease mRelease;

    @Element(name = "download", required = false)
    SDIXmlUtil.XmlDownload mDownload;

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getVersion() {
        return mVersion;
    }

    public SDIRawXmlArtist getArtist() {
        return mArtist;
    }

    public SDIRawXmlRelease getRelease() {
        return mRelease;
    }

    @NonNull
    public List<? extends SDIPackage> getPackages() {
        // With no <download> element, this returns an immutable empty list rather than null, as
        // @NonNull promises.
        return mDownload != null ? mDownload.getPackages() : Collections.<SDIPackage>emptyList();
    }

    /**
     * @return The release date as the server writes it (empty when not known).
     */
    @NonNull
    public String getReleaseDate() {
        // This returns the unparsed string, whereas SDIRawXmlRelease also offers a parsed Date.
        return mDownload != null && mDownload.getReleaseDate() != null ? mDownload.getReleaseDate() : "";
    }
}
