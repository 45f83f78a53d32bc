/*
 * Holds the data every item kind shares as plain package-visible fields with getters and setters,
 * so subclasses in this package can set fields directly (SDIRelease starts id at -1 in its
 * constructor). Instances are Serializable, so all these fields travel with an item when it is
 * serialized. The release date is kept only as text: the String setter stores it as given, and the
 * Date setter formats into that same text.
 */
package uk.co.braratra.android.library.eo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The fields shared by the app's music and shop items: ids, names and titles, images and links,
 * and the release, artist and track an item belongs to. Unset ids are 0 and unset texts null.
 */
public class SDIItem implements Serializable {

    /**
     * Kept fixed so that items serialized earlier can still be read back after compatible field
     * changes; changing the value makes those items unreadable.
     */
    private static final long serialVersionUID = -2385870474106296812L;

    /**
     * The format release dates are kept in, e.g. "2014-03-31".
     */
    public static final String RELEASE_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Local row id. It starts at 0 here, while SDIRelease sets it to -1 in its constructor and
     * fills it from the _id column.
     */
    long id;
    /**
     * SDIRelease returns this value from its own getReleaseId, in place of the releaseId field.
     */
    long sdiId;
    String name;
    String title;
    String version;
    String imageUrl;
    String url;
    String shareUrl;
    String label;
    String coverUrl;
    /**
     * Stored as text rather than a Date so it can go into a TEXT column unchanged.
     * SDIRelease.parseReleaseDate turns it back into a Date and gives null for text it cannot
     * parse.
     */
    String releaseDate;
    /**
     * These are the ids of the release the item belongs to. For an SDIRelease, getReleaseId does
     * not read this field.
     */
    long releaseId;
    long releaseSdiId;
    String releaseTitle;
    String releaseVersion;
    /**
     * -1 while not known (e.g. a wishlist product only updates a known artist id).
     */
    long artistId = -1;
    long artistSdiId;
    String artistName;
    String artistImageUrl;
    /**
     * -1 for an item that is not a track (e.g. a wishlist product of a release).
     */
    long trackId = -1;
    long trackSdiId;
    String trackTitle;
    String trackVersion;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSdiId() {
        return sdiId;
    }

    public void setSdiId(long sdiId) {
        this.sdiId = sdiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * @return The release date as text in {@link #RELEASE_DATE_FORMAT}, or null.
     */
    public String getRawReleaseDate() {
        return releaseDate;
    }

    /**
     * Stores the text without checking it. Text in another format is kept as it is, later parses
     * to null, and so such a release counts as released.
     */
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * Keeps the date as text in {@link #RELEASE_DATE_FORMAT}; null clears it.
     */
    public void setReleaseDate(Date releaseDate) {
        // A new formatter is made on each call, so no SimpleDateFormat instance, which holds
        // mutable state, is shared. Locale.US keeps the digits ASCII, and the default time zone
        // applies: 31 March 2014 in local time becomes "2014-03-31".
        this.releaseDate = releaseDate != null ? new SimpleDateFormat(RELEASE_DATE_FORMAT, Locale.US).format(releaseDate) : null;
    }

    public long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(long releaseId) {
        this.releaseId = releaseId;
    }

    public long getReleaseSdiId() {
        return releaseSdiId;
    }

    public void setReleaseSdiId(long releaseSdiId) {
        this.releaseSdiId = releaseSdiId;
    }

    public String getReleaseTitle() {
        return releaseTitle;
    }

    public void setReleaseTitle(String releaseTitle) {
        this.releaseTitle = releaseTitle;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public long getArtistSdiId() {
        return artistSdiId;
    }

    public void setArtistSdiId(long artistSdiId) {
        this.artistSdiId = artistSdiId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getArtistImageUrl() {
        return artistImageUrl;
    }

    public void setArtistImageUrl(String artistImageUrl) {
        this.artistImageUrl = artistImageUrl;
    }

    public long getTrackId() {
        return trackId;
    }

    /**
     * SDIPreviewTrackShopItemWrapper overrides getTrackId to return the locker track's row id,
     * whatever this field holds.
     */
    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getTrackSdiId() {
        return trackSdiId;
    }

    public void setTrackSdiId(long trackSdiId) {
        this.trackSdiId = trackSdiId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackVersion() {
        return trackVersion;
    }

    public void setTrackVersion(String trackVersion) {
        this.trackVersion = trackVersion;
    }
}
