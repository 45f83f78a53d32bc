/*
 * Stores shop new-release entries in the sdinewrelease table. upgrade builds the schema step by
 * step, running each column-adding step whose version boundary the old-to-new range crosses, and
 * onCreate reuses it starting from version 1. insertInto writes rows one at a time,
 * existsWithPrice checks for a given release and price, and deleteAll clears the table.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import uk.co.braratra.android.library.SDIApplication;

public class SDINewRelease extends SDIShopRelease {
    private static final long serialVersionUID = -7028765372914771449L;

    public static void deleteAll() {
        SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();
        // A null where clause deletes every row.
        db.delete("sdinewrelease", null, null);
    }

    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Each step runs when the upgrade passes its version boundary. The steps go in this order
        // because the later ALTER statements need the table that this first step creates. For
        // example, oldVersion 9 and newVersion 28 run the share url, media type, retail price and
        // currency steps and skip the first two, whose columns already exist.
        if ((oldVersion <= 5) && (newVersion >= 6)) {
            createTableV1(db, oldVersion, newVersion);
        }

        if ((oldVersion <= 7) && (newVersion >= 8)) {
            addArtistImageAndLabelColumns(db, oldVersion, newVersion);
        }

        if ((oldVersion <= 9) && (newVersion >= 10)) {
            addShareUrlAndVersionColumns(db, oldVersion, newVersion);
        }

        if ((oldVersion <= 14) && (newVersion >= 15)) {
            addReleaseMediaTypeColumn(db, oldVersion, newVersion);
        }

        if ((oldVersion <= 26) && (newVersion >= 27)) {
            addRetailPriceColumns(db, oldVersion, newVersion);
        }

        if ((oldVersion <= 27) && (newVersion >= 28)) {
            addCurrencyCodeColumn(db, oldVersion, newVersion);
        }
    }

    public static boolean existsWithPrice(final long releaseId, final String formattedPrice) {
        // Locks on the class object, so concurrent calls to this method run one at a time; the
        // other methods here do not take that lock.
        synchronized(SDINewRelease.class) {
            final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();
            // Every row is read and filtered here rather than in SQL. A row matches when its
            // formattedprice is non-null and equal, case included, to the argument and its sdiid
            // equals releaseId, so a null formattedPrice never matches.
            final Cursor cursor = db.rawQuery("SELECT * FROM sdinewrelease", null);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        if (
                                (cursor.getString(cursor.getColumnIndex("formattedprice")) != null)
                                        &&
                                        cursor.getString(cursor.getColumnIndex("formattedprice")).equals(formattedPrice)
                                        &&
                                        (cursor.getLong(cursor.getColumnIndex("sdiid")) == releaseId)
                                ) {
                            return true;
                        }
                        cursor.moveToNext();
                    }
                }
            } finally {
                // Also runs on the early return, so the cursor is closed whether or not a match
                // was found.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            return false;
        }
    }

    public static void onCreate(final SQLiteDatabase db) {
        // Old version 1 is at or below every step's lower bound and 36 is at or above every upper
        // bound, so all six steps run in order and build the table with all of its columns.
        upgrade(db, 1, 36);
    }

    private static void createTableV1(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("CREATE TABLE sdinewrelease (_id INTEGER PRIMARY KEY AUTOINCREMENT, sdiid INTEGER, artistsdiid INTEGER, title TEXT, artistname TEXT, price TEXT, formattedprice TEXT, coverurl TEXT, releasedate TEXT);");
    }

    private static void addArtistImageAndLabelColumns(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("ALTER TABLE sdinewrelease ADD COLUMN artistimageurl TEXT");
        db.execSQL("ALTER TABLE sdinewrelease ADD COLUMN label TEXT");
    }

    private static void addShareUrlAndVersionColumns(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("ALTER TABLE sdinewrelease ADD COLUMN shareurl TEXT");
        db.execSQL("ALTER TABLE sdinewrelease ADD COLUMN version TEXT");
    }

    private static void addReleaseMediaTypeColumn(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("ALTER TABLE sdinewrelease ADD COLUMN release_media_type TEXT");
    }

    private static void addRetailPriceColumns(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("ALTER TABLE sdinewrelease ADD COLUMN retail_price REAL");
        db.execSQL("ALTER TABLE sdinewrelease ADD COLUMN formatted_retail_price TEXT");
    }

    private static void addCurrencyCodeColumn(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("ALTER TABLE sdinewrelease ADD COLUMN currency_code TEXt");
    }

    public void insertInto(final SQLiteDatabase db) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("sdiid", getSdiId());
        contentValues.put("title", getTitle());
        contentValues.put("artistsdiid", getArtistSdiId());
        contentValues.put("artistname", getArtistName());
        contentValues.put("price", getPrice());
        contentValues.put("formattedprice", getFormattedPrice());
        // The retail_price and formatted_retail_price columns are filled from the sale price
        // getters.
        contentValues.put("retail_price", getSalePrice());
        contentValues.put("formatted_retail_price", getFormattedSalePrice());
        contentValues.put("currency_code", getCurrencyCode());
        contentValues.put("coverurl", getCoverUrl());
        contentValues.put("releasedate", getReleaseDate());
        contentValues.put("artistimageurl", getArtistImageUrl());
        contentValues.put("label", getLabel());
        contentValues.put("shareurl", getShareUrl());
        contentValues.put("release_media_type", getReleaseMediaType());
        // The returned row id, or -1 when the insert fails, becomes this object's id.
        setId(db.insert("sdinewrelease", "sdiid", contentValues));
    }
}
