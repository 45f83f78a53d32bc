/*
 * Read-only view of a search result, with enums naming where a result comes from and whether it is
 * a track, release or artist.
 */
package uk.co.braratra.android.library.eo.server.xml;

import android.support.annotation.NonNull;

public interface SDISearchResult {

    public enum SearchResultSourceType {
        SDI,
        LOCAL
    }

    public enum SearchResultType {

        TRACK("track"),
        RELEASE("release"),
        ARTIST("artist");

        private final String mAttribute;

        private SearchResultType(String attribute) {
            mAttribute = attribute;
        }

        /**
         * @return The type's name in the shop's search requests ("track", "release", "artist").
         */
        public String getAttribute() {
            return mAttribute;
        }
    }

    SearchResultType getResultType();

    String getImageUrl();

    String getTitle();

    String getArtistName();

    long getSortKey();

    /**
     * Implementations must return a string here, never null, as the annotation requires.
     */
    @NonNull
    String getReleaseDate();

    int getDurationSeconds();

    String getVersion();
}
