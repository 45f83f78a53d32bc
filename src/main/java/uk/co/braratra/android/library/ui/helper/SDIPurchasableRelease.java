/*
 * Describes a release that can be bought, shared and serialized. It joins purchase data with
 * release metadata such as titles, ids, duration, total size, track count, genre, release date and
 * cache state. setPlayCount is its only setter. isFavourite returns a boxed Boolean, so it may be
 * null.
 */
package uk.co.braratra.android.library.ui.helper;

import java.io.Serializable;
import java.util.Date;

import uk.co.braratra.android.library.eo.SDIRelease;

public interface SDIPurchasableRelease extends Serializable, SDIPurchasableItem, SDISharableRelease {

    Boolean isFavourite();

    String getBarcode();

    void setPlayCount(int playCount);

    long getReleaseId();

    String getReleaseTitle();

    /**
     * The release's version (e.g. a remaster's name), or null.
     */
    String getReleaseVersion();

    /**
     * The shop id of the release's artist.
     */
    long getArtistId();

    long getDurationMillis();

    SDIRelease.CacheState getCacheState();

    long getTotalSize();

    String getArtistName();

    int getTrackCount();

    String getGenre();

    Date getReleaseDate();

    boolean isExplicit();

    boolean isStreamOnly();

    String getImageUrl();

    String getShareUrl();

}
