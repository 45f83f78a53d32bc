package uk.co.braratra.android.library.eo.server.xml;

import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;

/**
 * A search result that can be bought (a track or a release): its packages and their prices. The
 * setters let a result without packages take a flat price (e.g. from its release's details).
 */
public interface SDIPurchasableSearchResult extends SDISearchResult, SDIPurchasableItem, SDIPurchasableItem.Setter {

    Float getRawPrice();

    Float getRawRetailPrice();

    String getFormattedRetailPrice();

    String getDisplayPrice();

    String getFormattedDisplayPrice();

    boolean isPackaged();

    boolean isAvailable();

    boolean isReleased();
}
