package uk.co.braratra.android.library.eo.search;

import android.support.annotation.NonNull;

import uk.co.braratra.android.library.eo.server.xml.SDIRawXmlArtist;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;

public class SDIArtistSearchResult implements SDISearchResult {

    /**
     * Transient, so it is skipped when this object is serialized. A deserialized copy holds null
     * here.
     */
    private final transient SDIRawXmlArtist artist;

    public SDIArtistSearchResult(final SDIRawXmlArtist artist) {
        this.artist = artist;
    }

    /**
     * Get the title of this result (query will match field)
     *
     * @return the title of this result (query will match field)
     */
    @Override
    public String getTitle() {
        // The artist name is the title. getVersion and getArtistName return null for artists.
        return artist.getName();
    }

    /**
     * Get the TOP LEVEL version of this result
     *
     * @return the TOP LEVEL version of this result
     */
    @Override
    public String getVersion() {
        return null;
    }

    /**
     * Get the name of the artist (query might match field)
     *
     * @return the name of the artist (query might match field)
     */
    @Override
    public String getArtistName() {
        return null;
    }

    /**
     * @return {@link SDISearchResult.SearchResultType} type of this result
     */
    @Override
    public SearchResultType getResultType() {
        return SearchResultType.ARTIST;
    }

    /**
     * URL to an image associated with this SDISearchResult (release artwork or artist image)
     *
     * @return URL to an image associated with this SDISearchResult (release artwork or artist image)
     */
    @Override
    public String getImageUrl() {
        return artist.getImage();
    }

    /**
     * @return the release date, "N/A" for artists
     */
    @Override
    @NonNull
    public String getReleaseDate() {
        return "N/A";
    }

    @Override
    public int getDurationSeconds() {
        return 2;
    }

    @Override
    public long getSortKey() {
        // Results are sorted by artist id.
        return artist.getId();
    }
}
