/*
 * Combines a shop release with the matching locker release behind the SDIPurchasableRelease
 * interface. The cache state comes from the locker release and the track count from the
 * constructor argument. Every other method forwards unchanged to the shop release, including
 * setPlayCount, which writes into it. Both objects are held by reference rather than copied, so
 * later changes to either one show through the wrapper.
 */
package uk.co.braratra.android.library.eo;

import android.support.annotation.NonNull;

import java.util.Date;
import java.util.List;

import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;

/**
 * A shop release supplemented with what the library knows of it: the release in the user's locker
 * gives its cache state and the number of its tracks stored. Everything else is the shop
 * release's.
 */
public class SDIReleasePurchasableWrapper implements SDIPurchasableRelease {

    private static final long serialVersionUID = -4113693407946411312L;

    private final SDIPurchasableRelease mWrappedRelease;
    private final SDIRelease mRelease;
    /**
     * Taken as given and never recomputed, so it goes stale if tracks are added to or removed from
     * the locker after the wrapper is built.
     */
    private final int mTrackCount;

    public SDIReleasePurchasableWrapper(@NonNull final SDIPurchasableRelease wrappedRelease, @NonNull final SDIRelease release, final int trackCount) {
        mWrappedRelease = wrappedRelease;
        mRelease = release;
        mTrackCount = trackCount;
    }

    /**
     * @return The shop release this wraps.
     */
    public SDIPurchasableRelease getWrappedRelease() {
        return mWrappedRelease;
    }

    /**
     * @return The release in the user's locker.
     */
    public SDIRelease getRelease() {
        return mRelease;
    }

    /**
     * @return The cache state of the release in the locker.
     */
    @Override
    public SDIRelease.CacheState getCacheState() {
        // Reads the locker release's stored state on each call, so it reflects changes made to
        // that object after the wrapper was built.
        return mRelease.getCacheState();
    }

    /**
     * @return The number of the release's tracks in the locker.
     */
    @Override
    public int getTrackCount() {
        return mTrackCount;
    }

    @Override
    public Boolean isFavourite() {
        return mWrappedRelease.isFavourite();
    }

    @Override
    public String getBarcode() {
        return mWrappedRelease.getBarcode();
    }

    @Override
    public void setPlayCount(final int playCount) {
        mWrappedRelease.setPlayCount(playCount);
    }

    @Override
    public long getReleaseId() {
        // Comes from the shop release, not the locker release, whose getReleaseId would return its
        // sdi id instead.
        return mWrappedRelease.getReleaseId();
    }

    @Override
    public String getReleaseTitle() {
        return mWrappedRelease.getReleaseTitle();
    }

    @Override
    public long getDurationMillis() {
        return mWrappedRelease.getDurationMillis();
    }

    @Override
    public long getTotalSize() {
        return mWrappedRelease.getTotalSize();
    }

    @Override
    public String getArtistName() {
        return mWrappedRelease.getArtistName();
    }

    @Override
    public String getGenre() {
        return mWrappedRelease.getGenre();
    }

    @Override
    public Date getReleaseDate() {
        return mWrappedRelease.getReleaseDate();
    }

    @Override
    public boolean isExplicit() {
        // Comes from the shop release, not from the locker release's explicit column.
        return mWrappedRelease.isExplicit();
    }

    @Override
    public boolean isStreamOnly() {
        return mWrappedRelease.isStreamOnly();
    }

    @Override
    public String getImageUrl() {
        // Image and share links come from the shop release, even though the locker release holds
        // its own image url and cover path.
        return mWrappedRelease.getImageUrl();
    }

    @Override
    public String getShareUrl() {
        return mWrappedRelease.getShareUrl();
    }

    @Override
    public String getShareText() {
        return mWrappedRelease.getShareText();
    }

    @Override
    public long getReleaseSdiId() {
        return mWrappedRelease.getReleaseSdiId();
    }

    @Override
    public boolean isPurchasable() {
        return mWrappedRelease.isPurchasable();
    }

    @Override
    public String getFormatName() {
        return mWrappedRelease.getFormatName();
    }

    @Override
    public boolean isOnSale() {
        return mWrappedRelease.isOnSale();
    }

    @Override
    public boolean isPreviewAvailable() {
        return mWrappedRelease.isPreviewAvailable();
    }

    @Override
    public Float getPrice() {
        return mWrappedRelease.getPrice();
    }

    @Override
    public String getCurrencyCode() {
        return mWrappedRelease.getCurrencyCode();
    }

    @Override
    public String getLabel() {
        // The label is the shop's, and the locker release's label is not consulted.
        return mWrappedRelease.getLabel();
    }

    @Override
    public Float getSalePrice() {
        return mWrappedRelease.getSalePrice();
    }

    @Override
    public String getFormattedPrice() {
        return mWrappedRelease.getFormattedPrice();
    }

    @Override
    public boolean isSoldOut() {
        return mWrappedRelease.isSoldOut();
    }

    @NonNull
    @Override
    public List<? extends SDIPackage> getPackages() {
        return mWrappedRelease.getPackages();
    }

    public String getReleaseVersion() {
        return mWrappedRelease.getReleaseVersion();
    }

    public long getArtistId() {
        return mWrappedRelease.getArtistId();
    }
}
