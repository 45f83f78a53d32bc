/*
 * Builds and holds a shop release for listing and purchase. fromXmlRelease copies a parsed XML
 * release into a new item, including purchase data, packages and formats. The getters serve the
 * release interfaces partly from inherited slots: total size returns the release id and genre
 * returns the release title, while the release date and preview availability come from the raw
 * release date. Both the constructor and setPlayCount keep the track count non-negative.
 */
package uk.co.braratra.android.library.eo;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPackaged;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;
import uk.co.braratra.android.library.util.SDIXmlUtil;

/**
 * A release shown in the shop.
 */
public class SDIReleaseShopItem extends SDIShopItem implements SDIPackaged, SDIPurchasableItem.Setter, SDIPurchasableRelease {

    /* constants */
    private static final long serialVersionUID = 1599103623408149445L;

    /* members */
    private final ArrayList<SDIPackage> mPackages = new ArrayList<>();

    /**
     * Kept by reference as given and may be null.
     */
    private List<SDIFormat> mFormats;
    private int mTrackCount;
    private String mYear;
    private String mReleaseType;
    private String mBarcode;
    private long mDurationMillis;
    private long mTotalSize;
    private String mGenre;
    private int mPosition;

    /* constructor */
    public SDIReleaseShopItem(int trackCount) {
        // A negative count throws IllegalArgumentException; zero is allowed.
        if (trackCount < 0) {
            throw new IllegalArgumentException();
        }
        mTrackCount = trackCount;
    }

    /* helpers */
    public static SDIReleaseShopItem fromXmlRelease(SDIXmlUtil.XMLRelease release, int trackCount) {
        // A null release throws IllegalArgumentException before any item is created.
        if (release == null) {
            throw new IllegalArgumentException();
        }
        // trackCount is only the starting value, because setPlayCount below overwrites it with
        // release.getTrackCount(). For example, an argument of 0 with an XML count of 12 ends at
        // 12, and a negative XML count throws.
        SDIReleaseShopItem item = new SDIReleaseShopItem(trackCount);

        // simple fields
        item.setReleaseSdiId(release.getReleaseId());
        item.setReleaseTitle(release.getTitle());
        // the shop's release lists (genre releases) show the item's getTitle()
        item.setTitle(release.getTitle());
        // The shop id and the release id both take the XML release id.
        item.setSdiId(release.getReleaseId());
        item.setPlayCount(release.getTrackCount());
        item.setImageUrl(release.getImageUrl());

        // more complex fields
        SDIPurchasableItem.Helper.copyPurchaseData(release, item);

        item.setYear(release.getYear());
        item.setArtistName(release.getArtistName());
        item.setArtistSdiId(release.getArtistId());
        // the release page asks for the artist's details and releases by getArtistId()
        item.setArtistId(release.getArtistId());
        item.setLabel(release.getLabel());
        item.setReleaseType(release.getReleaseType());
        // Packages are copied into the item's own list, while formats are kept by reference.
        item.setPackages(release.getPackages());
        item.setFormats(release.getFormats());
        return item;
    }

    /* mutators */
    @Override
    public void setPlayCount(int trackCount) {
        // Same check as the constructor; this override stores the count that getTrackCount
        // returns.
        if (trackCount < 0) {
            throw new IllegalArgumentException();
        }
        mTrackCount = trackCount;
    }

    public void setYear(String year) {
        mYear = year;
    }

    /**
     * @param releaseType The release's type as the shop names it (e.g. "Album", "Single").
     */
    public void setReleaseType(String releaseType) {
        mReleaseType = releaseType;
    }

    public void setBarcode(String barcode) {
        mBarcode = barcode;
    }

    public void setDurationMillis(long durationMillis) {
        mDurationMillis = durationMillis;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    public void setGenre(String genre) {
        mGenre = genre;
    }

    /**
     * @param position The release's position in the list it was chosen from.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public void setFormats(List<SDIFormat> formats) {
        mFormats = formats;
    }

    public void setPackages(@NonNull List<? extends SDIPackage> packages) {
        mPackages.clear();
        mPackages.addAll(packages);
    }

    @Override
    public boolean isStreamOnly() {
        return false;
    }

    @Override
    public boolean isExplicit() {
        return false;
    }

    @Override
    @NonNull
    public List<? extends SDIPackage> getPackages() {
        // Falls back to the legacy price helper's packages when a helper is set and this item's
        // own list is null or empty; otherwise it returns the internal list itself.
        if (mLegacyPriceHelper != null && JSAArrayUtil.isNullOrEmpty(mPackages)) {
            return mLegacyPriceHelper.getPackages();
        }
        return mPackages;
    }

    public String getPurchaseUrl() {
        return SDIShopHelper.buildPurchaseUrl(this);
    }

    @Override
    public long getTotalSize() {
        // Returns the inherited release id.
        return getReleaseSdiId();
    }

    @Override
    public String getArtistName() {
        return super.getArtistName();
    }

    @Override
    public String getGenre() {
        // Returns the inherited release title.
        return getReleaseTitle();
    }

    @Override
    public Date getReleaseDate() {
        // Parsed from the inherited raw date string on every call, so the result follows
        // SDIRelease.parseReleaseDate.
        return SDIRelease.parseReleaseDate(getRawReleaseDate());
    }

    @Override
    public int getTrackCount() {
        return mTrackCount;
    }

    @Override
    public long getReleaseId() {
        // Always -1 for this class.
        return -1;
    }

    @Override
    public SDIRelease.CacheState getCacheState() {
        // Always null.
        return null;
    }

    /* Purchasable overrides */
    @Override
    public boolean isPurchasable() {
        // The cast makes the call resolve to the Helper.isPurchasable overload that takes
        // SDIPackaged.
        return SDIPurchasableItem.Helper.isPurchasable((SDIPackaged) this);
    }

    @Override
    public String getFormatName() {
        return SDIPurchasableItem.Helper.getFormatName(this);
    }

    @Override
    public boolean isOnSale() {
        return SDIPurchasableItem.Helper.isOnSale(this);
    }

    @Override
    public String getBarcode() {
        return mBarcode;
    }

    @Override
    public long getDurationMillis() {
        return mDurationMillis;
    }

    /**
     * Not known for a shop release.
     */
    @Override
    public Boolean isFavourite() {
        return null;
    }

    @Override
    public String getShareText() {
        return SDIApplication.getShareMessage(getReleaseTitle());
    }

    /**
     * A preview plays once the release is released.
     */
    @Override
    public boolean isPreviewAvailable() {
        // Checks the raw date string directly rather than the parsed value from getReleaseDate.
        return SDIRelease.isReleased(getRawReleaseDate());
    }
}
