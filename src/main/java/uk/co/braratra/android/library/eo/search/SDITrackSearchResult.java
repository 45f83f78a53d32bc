package uk.co.braratra.android.library.eo.search;

import android.support.annotation.NonNull;

import java.util.List;

import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPackaged;
import uk.co.braratra.android.library.eo.model.util.SDILegacyPriceHelper;
import uk.co.braratra.android.library.eo.server.xml.SDIPurchasableSearchResult;
import uk.co.braratra.android.library.eo.server.xml.SDIRawXmlTrack;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;

/**
 * Wrapper around {@link SDIRawXmlTrack}
 */
public class SDITrackSearchResult implements SDIPurchasableSearchResult {

    private static final long serialVersionUID = -2004769793845730648L;

    /**
     * Transient, so a deserialized copy holds null here. Prices set through the setters survive
     * because the helper is serialized.
     */
    private final transient SDIRawXmlTrack track;

    /**
     * A helper for holding pricing information for a track
     */
    private SDILegacyPriceHelper mLegacyPriceHelper;

    /**
     * Constructor
     *
     * @param track to use within this {@link SDITrackSearchResult}
     */
    public SDITrackSearchResult(final SDIRawXmlTrack track) {
        this.track = track;
    }

    /**
     * Get the title of this result (query will match field)
     *
     * @return the title of this result (query will match field)
     */
    @Override
    public String getTitle() {
        return track.getTitle();
    }

    /**
     * Manually set the price in a way that replicates the {@link SDIPackage} {@link SDIPrice} hierarchy used by tracks
     *
     * @param price price to set, or null if not known
     * @see {@link SDILegacyPriceHelper#setRawPrice(Float)}
     */
    @Override
    public void setPrice(final Float price) {
        // Created by whichever of the three setters runs first. All three share it, so fields that
        // were never set stay null.
        if (mLegacyPriceHelper == null) {
            mLegacyPriceHelper = new SDILegacyPriceHelper();
        }
        mLegacyPriceHelper.setRawPrice(price);
    }

    /**
     * Get the TOP LEVEL version of this result (query will NOT match field)
     *
     * @return the TOP LEVEL version of this result (query will NOT match field)
     */
    @Override
    public String getVersion() {
        return track.getVersion();
    }

    /**
     * Manually set the retail price in a way that replicates the {@link SDIPackage} {@link SDIPrice} hierarchy used by tracks
     *
     * @param retailPrice retail price to set, or null if not known
     * @see {@link SDILegacyPriceHelper#setRawRetailPrice(Float)}
     */
    @Override
    public void setSalePrice(final Float retailPrice) {
        if (mLegacyPriceHelper == null) {
            mLegacyPriceHelper = new SDILegacyPriceHelper();
        }
        mLegacyPriceHelper.setRawRetailPrice(retailPrice);
    }

    /**
     * Get the name of the artist (query might match field)
     *
     * @return the name of the artist (query might match field)
     */
    @Override
    public String getArtistName() {
        // Falls back to the release's artist when the track has no artist. Returns null when
        // neither has one.
        if (track.getArtist() != null) {
            return track.getArtist().getName();
        } else if (track.getRelease() != null && track.getRelease().getArtist() != null) {
            return track.getRelease().getArtist().getName();
        } else {
            return null;
        }
    }

    /**
     * @return {@link SDISearchResult.SearchResultType} type of this result
     */
    @Override
    public SearchResultType getResultType() {
        return SearchResultType.TRACK;
    }

    @Override
    public Float getRawPrice() {
        // Derived by SDIPurchasableItem.Helper from this object rather than read from the track.
        return SDIPurchasableItem.Helper.getRawPrice(this);
    }

    @Override
    public String getFormattedPrice() {
        return SDIPurchasableItem.Helper.getFormattedPrice(this);
    }

    /**
     * URL to an image associated with this SDISearchResult (release artwork or artist image)
     *
     * @return URL image associated with this SDISearchResult (release artwork or artist image)
     */
    @Override
    public String getImageUrl() {
        // Release artwork takes priority over the artist image, the reverse of the order used in
        // getArtistName.
        if (track.getRelease() != null) {
            return track.getRelease().getImageUrl();
        } else if (track.getArtist() != null) {
            return track.getArtist().getImage();
        } else {
            return null;
        }
    }

    /**
     * Get the {@link SDIPackage}s available for this track
     *
     * @return the {@link SDIPackage}s available for this track
     */
    @NonNull
    @Override
    public List<? extends SDIPackage> getPackages() {
        // Once any setter has run, only the helper's single package is returned and the track's
        // own packages are hidden. This holds even if only the currency code was set.
        return (mLegacyPriceHelper != null) ? mLegacyPriceHelper.getPackages() : track.getPackages();
    }

    /**
     * Get the date when this {@link SDISearchResult} was released (as string)
     *
     * @return the date when this {@link SDISearchResult} was released (as string)
     */
    @NonNull
    @Override
    public String getReleaseDate() {
        return track.getReleaseDate();
    }

    /**
     * @return {@link SDIRawXmlTrack} associated with this {@link SDITrackSearchResult}
     */
    public SDIRawXmlTrack getRawTrack() {
        // Null after deserialization because the field is transient.
        return track;
    }

    /**
     * Manually set the currency code in a way that replicates the {@link SDIPackage} {@link SDIPrice} hierarchy used by tracks
     *
     * @param currencyCode currency code to set
     * @see {@link SDILegacyPriceHelper#setCurrencyCode(String)}
     */
    @Override
    public void setCurrencyCode(final String currencyCode) {
        if (mLegacyPriceHelper == null) {
            mLegacyPriceHelper = new SDILegacyPriceHelper();
        }
        mLegacyPriceHelper.setCurrencyCode(currencyCode);
    }

    /**
     * Get the price to display in the UI along with a currency symbol (formatted price)
     *
     * @return the price to display in the UI along with a currency symbol (formatted price)
     */
    @Override
    public String getDisplayPrice() {
        return SDIPurchasableItem.Helper.getDisplayPrice(this);
    }

    /**
     * Check if it is currently packaged
     *
     * @return true if it is currently packaged
     */
    @Override
    public boolean isPackaged() {
        return SDIPurchasableItem.Helper.isPackaged((SDIPackaged) this);
    }

    /**
     * Get the price of this item before discounts
     *
     * @return the price of this item before discounts
     */
    @Override
    public Float getRawRetailPrice() {
        return SDIPurchasableItem.Helper.getRawRetailPrice(this);
    }

    /**
     * Get the price of this item before discounts (formatted)
     *
     * @return the price of this item before discounts (formatted)
     */
    @Override
    public String getFormattedRetailPrice() {
        return SDIPurchasableItem.Helper.getFormattedRetailPrice(this);
    }

    /**
     * Get the formatted price to display in the UI
     *
     * @return the formatted price to display in the UI
     */
    @Override
    public String getFormattedDisplayPrice() {
        return SDIPurchasableItem.Helper.getFormattedDisplayPrice(this);
    }

    /**
     * Is this item currently on sale?
     *
     * @return true if this item is currently on sale
     */
    @Override
    public boolean isOnSale() {
        return SDIPurchasableItem.Helper.isOnSale(this);
    }

    /**
     * Is this item currently available for purchase?
     *
     * @return true if this item is currently available for purchase
     */
    @Override
    public boolean isAvailable() {
        return SDIPurchasableItem.Helper.isAvailable(this);
    }

    /**
     * Has this item been released?
     *
     * @return true if this item has been released
     */
    @Override
    public boolean isReleased() {
        // Judged from the date string, unlike release results, which use the parsed date.
        return SDIRelease.isReleased(track.getReleaseDate());
    }

    @Override
    public int getDurationSeconds() {
        // Track results always report zero seconds here.
        return 0;
    }

    @Override
    public long getSortKey() {
        // Results are sorted by track id.
        return track.getId();
    }

    @Override
    public Float getPrice() {
        return SDIPurchasableItem.Helper.getPrice(this);
    }

    /**
     * The price before discounts, as the setters take it.
     */
    @Override
    public Float getSalePrice() {
        return SDIPurchasableItem.Helper.getRawRetailPrice(this);
    }

    @Override
    public String getCurrencyCode() {
        return SDIPurchasableItem.Helper.getCurrencyCode(this);
    }

    @Override
    public String getLabel() {
        return SDIPurchasableItem.Helper.getLabel(this);
    }

    @Override
    public String getFormatName() {
        return SDIPurchasableItem.Helper.getFormatName(this);
    }

    @Override
    public boolean isPurchasable() {
        return SDIPurchasableItem.Helper.isPurchasable(this);
    }

    @Override
    public boolean isSoldOut() {
        return SDIPurchasableItem.Helper.isSoldOut(this);
    }

    /**
     * A preview plays once the track is released.
     */
    @Override
    public boolean isPreviewAvailable() {
        return isReleased();
    }
}
