package uk.co.braratra.android.library.eo.server.xml;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.util.SDIXmlUtil;

/**
 * A release as the shop's search answers it: {@code <release id=".."><title/><version/>
 * <artist id=".."><name/></artist><image/><download><releaseDate/><packages>..</packages></download></release>}.
 */
@Root(name = "release", strict = false)
public class SDIRawXmlRelease {

    @Attribute(name = "id", required = false)
    long mId;

    @Element(name = "title", required = false)
    String mTitle;

    @Element(name = "version", required = false)
    String mVersion;

    @Element(name = "artist", required = false)
    SDIRawXmlArtist mArtist;

    @Element(name = "image", required = false)
    String mImage;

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

    public String getImageUrl() {
        return mImage;
    }

    /**
     * @return The packages the release is sold in (none when it is not sold).
     */
    @NonNull
    public List<? extends SDIPackage> getPackages() {
        return mDownload != null ? mDownload.getPackages() : Collections.<SDIPackage>emptyList();
    }

    /**
     * @return The release date as the server writes it (empty when not known).
     */
    @NonNull
    public String getReleaseDateString() {
        return mDownload != null && mDownload.getReleaseDate() != null ? mDownload.getReleaseDate() : "";
    }

    /**
     * @return The release date, or null when not known.
     */
    public Date getReleaseDate() {
        return SDIRelease.parseReleaseDate(mDownload != null ? mDownload.getReleaseDate() : null);
    }
}
