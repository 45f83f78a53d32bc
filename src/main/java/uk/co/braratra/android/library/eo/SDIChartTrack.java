package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPrice;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;

/**
 * A track of the shop's track chart (table sdichartrack): the track's sdi id (its track id), its
 * titles, artist, release and position, and the packages it is sold in.
 */
public class SDIChartTrack extends SDIShopItem {

    private static final long serialVersionUID = 8105561278433946171L;

    public static final String TABLE_NAME = "sdichartrack";

    private String artistAppearsAs;
    private String duration;
    private List<? extends SDIPackage> packages = new ArrayList<SDIPackage>();

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sdiid INTEGER, title TEXT, version TEXT, "
                + "artistsdiid INTEGER, artistname TEXT, releasesdiid INTEGER, releasetitle TEXT, releaseversion TEXT, coverurl TEXT, duration TEXT, "
                + "chartnumber TEXT, price REAL, formattedprice TEXT, retail_price REAL, formatted_retail_price TEXT, currency_code TEXT)");
    }

    public static long countTracks(final SQLiteDatabase db) {
        return DatabaseUtils.queryNumEntries(db, TABLE_NAME);
    }

    /**
     * Deletes the tracks placed below the position (chart numbers are text, so they are compared
     * as numbers).
     *
     * @return How many were deleted.
     */
    public static int deleteAboveChartNumber(final SQLiteDatabase db, final int chartNumber) {
        return db.delete(TABLE_NAME, "CAST(chartnumber AS INTEGER) > ?", new String[] {Integer.toString(chartNumber)});
    }

    /**
     * Inserts the track and keeps its new row id as its id.
     */
    public void saveToDatabase(final SQLiteDatabase db) {
        final ContentValues values = new ContentValues();
        values.put("sdiid", getTrackId());
        values.put("title", getTitle());
        values.put("version", getVersion());
        values.put("artistsdiid", getArtistSdiId());
        values.put("artistname", getArtistName());
        values.put("releasesdiid", getReleaseId());
        values.put("releasetitle", getReleaseTitle());
        values.put("releaseversion", getReleaseVersion());
        values.put("coverurl", getImageUrl());
        values.put("duration", duration);
        values.put("chartnumber", getChartNumber());
        values.put("price", getPrice());
        values.put("formattedprice", getFormattedPrice());
        values.put("retail_price", getSalePrice());
        values.put("formatted_retail_price", getSalePrice() != null && getCurrencyCode() != null ? SDIPrice.Util.formatCurrency(getCurrencyCode(), getSalePrice()) : null);
        values.put("currency_code", getCurrencyCode());
        setId(db.insert(TABLE_NAME, "chartnumber", values));
    }

    /**
     * @return The track's title.
     */
    @Override
    public String getTitle() {
        return getTrackTitle() != null ? getTrackTitle() : super.getTitle();
    }

    @Override
    public void setTitle(final String title) {
        setTrackTitle(title);
    }

    @Override
    public String getVersion() {
        return getTrackVersion() != null ? getTrackVersion() : super.getVersion();
    }

    @Override
    public void setVersion(final String version) {
        setTrackVersion(version);
    }

    /**
     * The chart's track id is the track's sdi id.
     */
    @Override
    public void setId(final long id) {
        super.setId(id);
        if (getTrackId() <= 0) {
            setTrackId(id);
        }
    }

    /**
     * @return The track's sdi id.
     */
    @Override
    public long getTrackSdiId() {
        return getTrackId();
    }

    /**
     * @return The release's sdi id.
     */
    @Override
    public long getReleaseSdiId() {
        return getReleaseId();
    }

    /**
     * @return The name the track's artist appears as, else the artist's name.
     */
    @Override
    public String getArtistName() {
        return artistAppearsAs != null ? artistAppearsAs : super.getArtistName();
    }

    /**
     * @return The artist's own name, where {@link #getArtistName()} gives the name the artist
     * appears as first.
     */
    public String getAlternateArtistName() {
        return super.getArtistName();
    }

    public void setArtistAppearsAs(final String artistAppearsAs) {
        this.artistAppearsAs = artistAppearsAs;
    }

    /**
     * @return The release's image, else its cover.
     */
    @Override
    public String getImageUrl() {
        return super.getImageUrl() != null ? super.getImageUrl() : getCoverUrl();
    }

    /**
     * @return The chart position as text, e.g. "12".
     */
    public String getChartPosition() {
        return getChartNumber();
    }

    /**
     * @return The duration as text.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(final String duration) {
        this.duration = duration;
    }

    /**
     * @return True if the user has bought the track or its release in this session.
     */
    public boolean isPurchased() {
        return SDIApplication.getApplicationModel().getShopHomeModel().isSessionPurchased(getTrackId())
                || SDIApplication.getApplicationModel().getShopHomeModel().isSessionPurchased(getReleaseId());
    }

    /**
     * @return True if the track is on sale.
     */
    public boolean isOnSale() {
        return SDIPurchasableItem.Helper.isOnSale(this);
    }

    /**
     * @return The packages set on the track, else those of its legacy price.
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
}
