package uk.co.braratra.android.library.eo.server.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An artist as the shop's search answers it: {@code <artist id=".."><name/><image/></artist>}.
 */
@Root(name = "artist", strict = false)
public class SDIRawXmlArtist {

    @Attribute(name = "id", required = false)
    long mId;

    @Element(name = "name", required = false)
    String mName;

    @Element(name = "image", required = false)
    String mImage;

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * @return The url of the artist's image, or null.
     */
    public String getImage() {
        return mImage;
    }
}
