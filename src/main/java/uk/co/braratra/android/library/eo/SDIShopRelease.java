package uk.co.braratra.android.library.eo;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPrice;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;

/**
 * A release as the shop lists it (charts, new releases, editorial lists): its ids, titles, artist,
 * cover, release date (text), formats and the packages it is sold in.
 */
public class SDIShopRelease extends SDIShopItem {

    private static final long serialVersionUID = -6243436930862418812L;

    private String artistAppearsAs;
    private List<SDIFormat> formats = new ArrayList<SDIFormat>();
    private List<? extends SDIPackage> packages = new ArrayList<SDIPackage>();
    private String releaseMediaType;
    private String releaseType;
    private String barcode;
    private String genre;
    private long durationMillis;
    private long totalSize;
    private boolean explicit;

    /**
     * @return The release date as text, or null.
     */
    public String getReleaseDate() {
        return getRawReleaseDate();
    }

    /**
     * @return The name the release's artist appears as, else the artist's name.
     */
    @Override
    public String getArtistName() {
        return artistAppearsAs != null ? artistAppearsAs : super.getArtistName();
    }

    public void setArtistAppearsAs(final String artistAppearsAs) {
        this.artistAppearsAs = artistAppearsAs;
    }

    /**
     * @return The release's title.
     */
    @Override
    public String getReleaseTitle() {
        return getTitle();
    }

    /**
     * @return The release's cover, which is also its image.
     */
    @Override
    public String getImageUrl() {
        return super.getImageUrl() != null ? super.getImageUrl() : getCoverUrl();
    }

    public List<SDIFormat> getFormats() {
        return formats;
    }

    public void setFormats(final List<SDIFormat> formats) {
        this.formats = formats != null ? formats : new ArrayList<SDIFormat>();
    }

    /**
     * @return The packages set on the release, else those of its legacy price.
     */
    @Override
    @NonNull
    public List<? extends SDIPackage> getPackages() {
        if (JSAArrayUtil.isNullOrEmpty(packages)) {
            return super.getPackages();
        }
        return packages;
    }

    public void setPackages(final List<? extends SDIPackage> packages) {
        this.packages = packages != null ? packages : new ArrayList<SDIPackage>();
    }

    public String getFormatName() {
        return SDIPurchasableItem.Helper.getFormatName(this);
    }

    public boolean isPurchasable() {
        return SDIPurchasableItem.Helper.isPurchasable(this);
    }

    public boolean isOnSale() {
        return SDIPurchasableItem.Helper.isOnSale(this);
    }

    /**
     * @return The sale (retail) price formatted in the release's currency, or null.
     */
    public String getFormattedSalePrice() {
        return getCurrencyCode() != null ? SDIPrice.Util.formatCurrency(getCurrencyCode(), getSalePrice()) : null;
    }

    /**
     * @return The release's type as the shop names it (e.g. "Album", "Single"), or null.
     */
    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(final String releaseType) {
        this.releaseType = releaseType;
    }

    public String getReleaseMediaType() {
        return releaseMediaType;
    }

    public void setReleaseMediaType(final String releaseMediaType) {
        this.releaseMediaType = releaseMediaType;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(final String barcode) {
        this.barcode = barcode;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(final String genre) {
        this.genre = genre;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(final long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(final long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public void setExplicit(final boolean explicit) {
        this.explicit = explicit;
    }
}
