/*
 * Stores wishlist entries for each user in a local SQLite table and turns them back into objects.
 * An entry is built from a release, a release plus one of its tracks, or a wishlist server
 * response item, and is then written with insert or update. It is read back through loadForUser,
 * which runs readFromCursor once per row. Lookups, updates and deletes all match a row on the same
 * three values: release id, track id and user. upgrade builds the table schema in version-gated
 * steps, and readFromCursor expects every column those steps add.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAFloatUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPackaged;
import uk.co.braratra.android.library.eo.server.job.SDIGetWishlistJob;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;
import uk.co.braratra.android.library.ui.helper.SDISharableItem;

/**
 *
 * This is a wishlist product, built from a wishlist response item or a purchasable release or track
 * and stored in the local database
 *
 */
public class SDIWishlistProduct extends SDIShopItem implements SDIPurchasableItem, SDIPurchasableItem.Setter, SDISharableItem {

    private static final long   serialVersionUID        = 1732293885519848367L;

    /**
     * Owner of the entry, and the third part of the key that existsForIds, update and delete match
     * rows on.
     */
    private String              mUser                       = null;

    /**
     * Row id that insert assigns (or -1 when the insert failed) and that readFromCursor fills;
     * update and delete never match on it.
     */
    private long                _id;
    /**
     * Starts empty, so getPackages falls back to the legacy price helper until setPackages fills
     * it.
     */
    private List<? extends SDIPackage> mPackages            = new ArrayList<SDIPackage>();
    /**
     * Milliseconds since the epoch when built from a release or track; it stays 0 for entries
     * built from a server response.
     */
    private long                mLastUpdateTimestamp    = 0;

    /**
     * Used by loadForUser to get an empty instance that readFromCursor then fills.
     */
    public SDIWishlistProduct() {}

    /**
     * Builds a release-level entry; no track id is set here, so isTrack depends on the track id
     * default inherited from the superclass.
     */
    public SDIWishlistProduct(final SDIPurchasableRelease pRelease, final String pUserID) {
        setReleaseId(pRelease.getReleaseSdiId());
        setReleaseTitle(pRelease.getReleaseTitle());
        setReleaseVersion(pRelease.getReleaseVersion());
        setCoverUrl(pRelease.getImageUrl());
        setReleaseDate(pRelease.getReleaseDate());
        setArtistId(pRelease.getArtistId());
        setArtistName(pRelease.getArtistName());

        SDIPurchasableItem.Helper.copyPackages(pRelease, this);
        setShareUrl(pRelease.getShareUrl());
        setLastUpdateTimestamp(new Date().getTime());

        setUser(pUserID);
    }

    /**
     * Builds a track entry: title, version, cover and date come from the release, the rest from
     * the track, and packages and share url come from the track so the entry prices the track
     * itself.
     */
    public SDIWishlistProduct(final SDIPurchasableRelease pRelease, final SDIPurchasableTrack pTrack, final String pUserID) {
        setReleaseId(pRelease.getReleaseSdiId());
        setReleaseTitle(pRelease.getReleaseTitle());
        setReleaseVersion(pRelease.getReleaseVersion());
        setCoverUrl(pRelease.getImageUrl());
        setReleaseDate(pRelease.getReleaseDate());

        setArtistId(pTrack.getFileSize());
        setArtistName(pTrack.getIsrc());
        setTrackId(pTrack.getTrackDurationMillis());
        setTrackTitle(pTrack.getAlbumId());
        setTrackVersion(pTrack.getAlbumTitle());

        SDIPurchasableItem.Helper.copyPackages(pTrack, this);

        setShareUrl(pTrack.getShareUrl());

        setLastUpdateTimestamp(new Date().getTime());

        setUser(pUserID);
    }

    /**
     * Price, cover, date and timestamp are not set here, so the entry keeps their defaults and the
     * timestamp stays 0.
     */
    public SDIWishlistProduct(final SDIGetWishlistJob.WishlistResponseItem wishlistResponseItem,
                              final String pUserID) {

        // Chooses where the release-level text comes from, e.g. with a nested release titled "A"
        // on an item titled "B", the release title becomes "A" and "B" becomes the track title
        // below.
        final boolean hasRelease = wishlistResponseItem.release != null;

        setReleaseId(wishlistResponseItem.releaseId);
        setReleaseTitle(hasRelease ? wishlistResponseItem.release.title : wishlistResponseItem.title);
        setReleaseVersion(hasRelease ? wishlistResponseItem.release.version : wishlistResponseItem.version);
        setArtistName(hasRelease ? wishlistResponseItem.release.artistAppearsAs : wishlistResponseItem.artistAppearsAs);

        // with a nested release the item itself describes a track
        if(hasRelease) {
            setTrackId(wishlistResponseItem.trackId);
            setTrackTitle(wishlistResponseItem.title);
            setTrackVersion(wishlistResponseItem.version);
        }

        setUser(pUserID);
    }

    /**
     * Load a list of wishlist from database that belong to pUserName user.
     * @param pDatabase - database to use
     * @param pUserName - user to load wishlist for
     * @return a list of wishlist for user
     */
    public static List<SDIWishlistProduct> loadForUser(final SQLiteDatabase pDatabase, final String pUserName) {

        // Returns an empty list, never null, when the user has no rows.
        final List<SDIWishlistProduct> vWishlist = new ArrayList<SDIWishlistProduct>();

        // AUTOINCREMENT ids only grow, so ordering by _id descending lists the most recently
        // inserted entries first.
        final Cursor c = pDatabase.rawQuery(
                "SELECT * FROM " + "SDIWISHLISTPRODUCT" +" WHERE "
                        + "user" + " =?" + " ORDER BY " + "_id" + " DESC",
                new String[]{pUserName});
        try {
            if (c != null) {
                // On an empty result isAfterLast is already true after moveToFirst, so the loop
                // body never runs.
                c.moveToFirst();

                while (c.isAfterLast() == false) {
                    final SDIWishlistProduct vProduct = new SDIWishlistProduct().readFromCursor(c);

                    vWishlist.add(vProduct);
                    c.moveToNext();
                }

            }

        } finally {
            // Runs even if reading a row throws, so the cursor is never left open.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return vWishlist;
    }

    /**
     * Each step runs only when the version range crosses it, in schema order; e.g. old 25 to new
     * 28 skips createTable, adds the price columns (25 <= 26) and then the currency column (25 <=
     * 27). pOldVersion must be the real current schema version, because repeating an ALTER TABLE
     * for an existing column makes SQLite throw.
     */
    public static void upgrade(final SQLiteDatabase pDatabase, final int pOldVersion, final int pNewVersion) {

        // The table needs IF NOT EXISTS, so this step does no harm if the table is already there.
        if(pOldVersion <= 20 && pNewVersion >= 21 ) {
            createTable(pDatabase, pOldVersion, pNewVersion);
        }

        if(pOldVersion <= 26 && pNewVersion >= 27) {
            addPriceColumns(pDatabase, pOldVersion, pNewVersion);
        }

        if(pOldVersion <= 27 && pNewVersion >= 28 ) {
            addCurrencyColumn(pDatabase, pOldVersion, pNewVersion);
        }
    }

    /**
     * Method that checks if wishlist product exists
     * @param pDatabase database to use
     * @param pProductId release id of product, or -1 to return false
     * @param pTrackId track id to check product, or -1 for check for release product
     * @param pUser user to check for
     * @return true if product exists, false otherwise
     */
    public static boolean existsForIds(final SQLiteDatabase pDatabase, final long pProductId, final long pTrackId, final String pUser) {

        // Returns false without querying when the database is null or closed, or the release id is
        // -1. A track id of -1 matches release-level rows stored with -1.
        Cursor c = null;
        boolean vExists = false;
        try {

            if (pDatabase != null && pDatabase.isOpen() && pProductId != -1) {
                final String vProductId = Long.toString(pProductId);
                final String vTrackId = Long.toString(pTrackId);

                c = pDatabase.rawQuery("SELECT * FROM " + "SDIWISHLISTPRODUCT" + " WHERE " + "release_sdiid" + " =?"
                                + " AND " + "track_sdiid" + " =?"
                                + " AND " + "user" + " =? ", new String[]{vProductId, vTrackId, pUser});


                // Any match counts, so duplicate rows for the same key still give true.
                int vCount = c.getCount();
                vExists = (vCount != 0);

            }

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }


        return vExists;
    }

    /**
     * Check if wishlist product exists in database.
     * @param pDatabase database to check
     * @param pProduct product to check for
     * @return true if wishlist product already exists in database, false otherwise
     */
    public static boolean exists(final SQLiteDatabase pDatabase, final SDIWishlistProduct pProduct) {
        return existsForIds(pDatabase, pProduct.getReleaseId(), pProduct.getTrackId(), pProduct.getUser());
    }

    /**
     * This is the base schema, with price stored as TEXT; the retail price and currency columns
     * come from later upgrade steps.
     */
    private static void createTable(final SQLiteDatabase pDatabase, final int pOldVersion, final int pNewVersion) {
        pDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "SDIWISHLISTPRODUCT" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "release_sdiid" + " INTEGER, "
                + "track_sdiid" + " INTEGER, "
                + "release_title" + " TEXT, "
                + "track_title" + " TEXT, "
                + "release_version" + " TEXT, "
                + "track_version" + " TEXT, "
                + "artist_sdiid" + " INTEGER, "
                + "artist_name" + " TEXT, "
                + "price" + " TEXT, "
                + "formatted_price" + " TEXT, "
                + "cover_url" + " TEXT, "
                + "release_date" + " TEXT, "
                + "last_update_timestamp" + " INTEGER, "
                + "share_url" + " TEXT, "
                + "user" + " TEXT"
                + ");"
        );
    }

    /**
     * True when at least one row was removed; false when the database is closed or the user had no
     * rows.
     */
    public static boolean deleteForUser(final SQLiteDatabase pDatabase, final String pUser) {
        if (!pDatabase.isOpen()) {
            return false;
        } else {
            return pDatabase.delete("SDIWISHLISTPRODUCT", "user" + " =? ", new String[]{pUser}) != 0;
        }
    }

    /**
     * These columns carry the table name as a prefix, and insert, update and readFromCursor must
     * use exactly these names.
     */
    private static void addPriceColumns(final SQLiteDatabase pDatabase, final int pOldVersion, final int pNewVersion) {

        pDatabase.execSQL("ALTER TABLE " + "SDIWISHLISTPRODUCT" + " ADD COLUMN SDIWISHLISTPRODUCT_retail_price REAL");
        pDatabase.execSQL("ALTER TABLE " + "SDIWISHLISTPRODUCT" + " ADD COLUMN SDIWISHLISTPRODUCT_formatted_price TEXT");

    }

    /**
     * Runs every step from version 1 up to 36: table creation, then both column additions, giving
     * the full schema on a new database.
     */
    public static void upgradeFromStart(final SQLiteDatabase pDatabase) {
        upgrade(pDatabase, 1, 36);
    }

    private static void addCurrencyColumn(final SQLiteDatabase pDatabase, final int pOldVersion, final int pNewVersion) {

        pDatabase.execSQL("ALTER TABLE " + "SDIWISHLISTPRODUCT" + " ADD COLUMN SDIWISHLISTPRODUCT_currency_code TEXt");
    }

    public long getLastUpdateTimestamp() {
        return mLastUpdateTimestamp;
    }

    public String getUser() {
        return mUser;
    }

    /**
     * A track id of -1 marks a release-level entry; getShareText and getProductType branch on
     * this.
     */
    public boolean isTrack() {
        return getTrackId() != -1L;
    }

    /**
     * Updates this product's database row on a background thread.
     */
    public void saveInBackground() {
        // The save runs on a new thread, and nothing reports back when it finishes or fails.
        // Because it calls update, it only changes an existing row with the same key and never
        // creates one.
        Thread vThread = new Thread() {
            @Override
            public void run() {
                final SQLiteDatabase vDatabase = SDIApplication.getDatabaseHelper().getWritableDatabase();
                update(vDatabase);
            }
        };

        vThread.start();
    }

    /**
     * The cursor must sit on a row that has every named column, including those added by upgrade.
     * Price and retail price are read as text and parsed to float, and the method returns this so
     * loadForUser can chain the call.
     */
    public SDIWishlistProduct readFromCursor(Cursor pCursor) {
        setId(pCursor.getLong(pCursor.getColumnIndex("_id")));
        setReleaseId(pCursor.getLong(pCursor.getColumnIndex("release_sdiid")));
        setTrackId(pCursor.getLong(pCursor.getColumnIndex("track_sdiid")));
        setReleaseTitle(pCursor.getString(pCursor.getColumnIndex("release_title")));
        setTrackTitle(pCursor.getString(pCursor.getColumnIndex("track_title")));
        setReleaseVersion(pCursor.getString(pCursor.getColumnIndex("release_version")));
        setTrackVersion(pCursor.getString(pCursor.getColumnIndex("track_version")));
        setArtistId(pCursor.getLong(pCursor.getColumnIndex("artist_sdiid")));
        setArtistName(pCursor.getString(pCursor.getColumnIndex("artist_name")));
        setPrice(JSAFloatUtil.parseFloat(pCursor.getString(pCursor.getColumnIndex("price")), 0));
        setSalePrice(JSAFloatUtil.parseFloat(pCursor.getString(pCursor.getColumnIndex("SDIWISHLISTPRODUCT_retail_price")), 0));
        setCurrencyCode(pCursor.getString(pCursor.getColumnIndex("SDIWISHLISTPRODUCT_currency_code")));
        setCoverUrl(pCursor.getString(pCursor.getColumnIndex("cover_url")));
        setReleaseDate(pCursor.getString(pCursor.getColumnIndex("release_date")));
        setShareUrl(pCursor.getString(pCursor.getColumnIndex("share_url")));
        setLastUpdateTimestamp(pCursor.getLong(pCursor.getColumnIndex("last_update_timestamp")));
        setUser(pCursor.getString(pCursor.getColumnIndex("user")));

        return this;
    }

    /**
     * @return The release date as text, or null.
     */
    public String getReleaseDate() {
        // Returns the raw text without formatting, so the value round-trips through the
        // release_date column unchanged.
        return getRawReleaseDate();
    }

    @Override
    public long getId() {
        return _id;
    }

    public void setId(long pId) {
        _id = pId;
    }

    /**
     * Stores the list as given; once it is non-empty, getPackages stops using the legacy price
     * helper.
     */
    public void setPackages(List<? extends SDIPackage> pPackages) {
        mPackages = pPackages;
    }

    /**
     * Writes every column without checking for an existing row with the same key; exists can be
     * called first to avoid duplicates. Returns false when SQLite rejects the row.
     */
    public boolean insert(SQLiteDatabase pDatabase) {


        final ContentValues values = new ContentValues();

        values.put("release_sdiid", getReleaseId());
        values.put("track_sdiid", getTrackId());

        values.put("release_title", getReleaseTitle());
        values.put("track_title", getTrackTitle());
        values.put("release_version", getReleaseVersion());
        values.put("track_version", getTrackVersion());

        values.put("artist_sdiid", getArtistId());
        values.put("artist_name", getArtistName());

        values.put("price", getPrice());
        // Stores the display price the helper computes from this product, next to the raw numeric
        // price.
        values.put("formatted_price", SDIPurchasableItem.Helper.getDisplayPrice(this));
        values.put("SDIWISHLISTPRODUCT_retail_price", getSalePrice());
        values.put("SDIWISHLISTPRODUCT_formatted_price", getFormattedPrice());
        values.put("SDIWISHLISTPRODUCT_currency_code", getCurrencyCode());
        values.put("cover_url", getCoverUrl());
        values.put("release_date", getReleaseDate());
        values.put("share_url", getShareUrl());

        values.put("last_update_timestamp", getLastUpdateTimestamp());
        values.put("user", getUser());

        // SQLiteDatabase.insert returns -1 on failure, and that value is still stored as the id.
        final long vId = pDatabase.insert("SDIWISHLISTPRODUCT", "release_sdiid", values);
        setId(vId);

        return vId != -1;
    }

    /**
     * Rewrites the row that matches this entry's key. Text fields and artist id are written only
     * when set, so a sparser entry does not blank stored values. Prices, timestamp and user are
     * always written, so a price of 0 overwrites the stored one.
     */
    public void update(final SQLiteDatabase pDatabase) {

        final ContentValues values = new ContentValues();

        values.put("release_sdiid", getReleaseId());
        values.put("track_sdiid", getTrackId());
        values.put("release_title", getReleaseTitle());
        values.put("track_title", getTrackTitle());
        values.put("artist_name", getArtistName());

        if (!TextUtils.isEmpty(getReleaseVersion())) {
            values.put("release_version", getReleaseVersion());
        }

        if (!TextUtils.isEmpty(getTrackVersion())) {
            values.put("track_version", getTrackVersion());
        }

        // An artist id of -1 is left out so the stored artist id is kept.
        if (getArtistId() != -1) {
            values.put("artist_sdiid", getArtistId());
        }

        values.put("price", getPrice());
        values.put("formatted_price", SDIPurchasableItem.Helper.getDisplayPrice(this));
        values.put("SDIWISHLISTPRODUCT_retail_price", getSalePrice());
        values.put("SDIWISHLISTPRODUCT_formatted_price", getFormattedPrice());
        values.put("SDIWISHLISTPRODUCT_currency_code", getCurrencyCode());

        if (!TextUtils.isEmpty(getCoverUrl())) {
            values.put("cover_url", getCoverUrl());
        }

        if (!TextUtils.isEmpty(getReleaseDate())) {
            values.put("release_date", getReleaseDate());
        }

        if (!TextUtils.isEmpty(getShareUrl())) {
            values.put("share_url", getShareUrl());
        }

        values.put("last_update_timestamp", getLastUpdateTimestamp());
        values.put("user", getUser());

        // When no row matches, nothing changes and no row is inserted; the updated-row count is
        // not checked.
        pDatabase.update(
                "SDIWISHLISTPRODUCT",
                values,
                "release_sdiid" + " =? AND "
                        + "track_sdiid" + " =? AND "
                        + "user" + " =? ",
                new String[]{Long.toString(getReleaseId()), Long.toString(getTrackId()), getUser()});
    }

    /**
     * True only when exactly one row was removed; if duplicates exist, all of them are deleted but
     * false is returned.
     */
    public boolean delete(final SQLiteDatabase pDatabase) {
        if (pDatabase == null || !pDatabase.isOpen()) {
            return false;
        } else {
            return pDatabase.delete("SDIWISHLISTPRODUCT", "release_sdiid" + " =? AND "
                    + "track_sdiid" + " =? AND "
                    + "user" + " =? ", new String[]{Long.toString(getReleaseId()), Long.toString(getTrackId()), getUser()}) == 1;
        }
    }

    public void setLastUpdateTimestamp(long pLastUpdateTimestamp) {
        this.mLastUpdateTimestamp = pLastUpdateTimestamp;
    }

    // falls back to the legacy price helper while no packages are set
    @Override
    @NonNull
    public List<? extends SDIPackage> getPackages() {
        // Uses the inherited legacy price helper only when one exists and the own list is null or
        // empty; otherwise it returns the own list, which may be empty.
        if (mLegacyPriceHelper != null && JSAArrayUtil.isNullOrEmpty(mPackages)) {
            return mLegacyPriceHelper.getPackages();
        } else {
            return mPackages;
        }
    }

    public String getShareText() {
        // Track entries share the track title and release entries share the release title.
        return SDIApplication.getShareMessage(isTrack() ? getTrackTitle() : getReleaseTitle());
    }

    /**
     * Set user for wishlist product
     * @param pUser user to attach
     */
    public void setUser(final String pUser) {
        mUser = pUser;
    }

    @Override
    public boolean isPurchasable() {
        // The cast binds the call to the Helper method that takes SDIPackaged.
        return Helper.isPurchasable((SDIPackaged) this);
    }

    @Override
    public String getFormatName() {
        return Helper.getFormatName(this);
    }

    @Override
    public boolean isOnSale() {
        return Helper.isOnSale(this);
    }

    /**
     * @return What the product is, for analytics: "track" or "release".
     */
    public String getProductType() {
        // For example, an entry with track id -1 reports "release".
        return isTrack() ? "track" : "release";
    }

    /**
     * A preview plays once the product is released.
     */
    @Override
    public boolean isPreviewAvailable() {
        // Uses the raw stored date text, so an entry built from a server response, which has no
        // date set, depends on how SDIRelease.isReleased treats that value.
        return SDIRelease.isReleased(getRawReleaseDate());
    }
}
