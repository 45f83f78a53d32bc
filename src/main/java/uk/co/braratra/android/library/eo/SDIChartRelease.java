/*
 * Stores chart releases as rows of the sdichartrelease table, on top of the release fields
 * inherited from SDIShopRelease, and adds a chart number kept as text. The static methods build
 * and migrate the table's schema, count its rows and trim it by chart position. Instances write
 * themselves in with saveToDatabase, which always inserts a new row and records the new row id on
 * the object.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class SDIChartRelease extends SDIShopRelease {

    private static final long serialVersionUID = 422045013586888859L;

    String chartNumber;

    /**
     * The CAST makes the comparison numeric even though chartnumber is a TEXT column. With
     * aChartNumber 40, a row holding "100" is deleted because 100 > 40, where a text comparison
     * would keep it since "100" sorts before "40". Returns the number of rows removed.
     */
    public static int deleteAboveChartNumber(SQLiteDatabase db, int aChartNumber)
    {
        return db.delete("sdichartrelease", "CAST(chartnumber AS INTEGER) > ?", new String[] { Integer.toString(aChartNumber) });
    }

    /**
     * Each step runs only when the upgrade crosses its version. For example, going from 9 to 28
     * runs the share url and version step (9 <= 9), the retail price step and the currency step,
     * but skips table creation and the artist image and label step. Steps must stay in ascending
     * order because each ALTER needs the table and the earlier columns to exist.
     */
    public static void upgradeSchema(SQLiteDatabase sqlitedatabase, int previousVersion, int newVersion)
    {
        if(previousVersion <= 5 && newVersion >= 6)
            createTable(sqlitedatabase, previousVersion, newVersion);

        if(previousVersion <= 7 && newVersion >= 8)
            addArtistImageAndLabelColumns(sqlitedatabase, previousVersion, newVersion);

        if(previousVersion <= 9 && newVersion >= 10)
            addShareUrlAndVersionColumns(sqlitedatabase, previousVersion, newVersion);

        if(previousVersion <= 26 && newVersion >= 27)
            addRetailPriceColumns(sqlitedatabase, previousVersion, newVersion);

        if(previousVersion <= 27 && newVersion >= 28)
            addCurrencyCodeColumn(sqlitedatabase, previousVersion, newVersion);

        if(previousVersion <= 32 && newVersion >= 33)
            addOnSaleColumn(sqlitedatabase, previousVersion, newVersion);
    }

    public static long countReleases(SQLiteDatabase db)
    {
        return DatabaseUtils.queryNumEntries(db, "sdichartrelease");
    }

    private static void createTable(SQLiteDatabase sqlitedatabase, int previousVersion, int newVersion)
    {
        sqlitedatabase.execSQL(
                "CREATE TABLE sdichartrelease (_id INTEGER PRIMARY KEY AUTOINCREMENT, sdiid INTEGER, artistsdiid INTEGER, title TEXT, artistname TEXT, " +
                "chartnumber TEXT, price " +
                "TEXT, formattedprice TEXT, coverurl TEXT, releasedate TEXT);");
    }

    /**
     * Treats a fresh install as an upgrade from version 1, so every step in upgradeSchema runs in
     * order and builds the full current table.
     */
    public static void createSchema(SQLiteDatabase sqlitedatabase)
    {
        upgradeSchema(sqlitedatabase, 1, 36);
    }

    private static void addArtistImageAndLabelColumns(SQLiteDatabase sqlitedatabase, int previousVersion, int newVersion)
    {
        sqlitedatabase.execSQL("ALTER TABLE sdichartrelease ADD COLUMN artistimageurl TEXT");
        sqlitedatabase.execSQL("ALTER TABLE sdichartrelease ADD COLUMN label TEXT");
    }

    private static void addShareUrlAndVersionColumns(SQLiteDatabase sqlitedatabase, int previousVersion, int newVersion)
    {
        sqlitedatabase.execSQL("ALTER TABLE sdichartrelease ADD COLUMN shareurl TEXT");
        sqlitedatabase.execSQL("ALTER TABLE sdichartrelease ADD COLUMN version TEXT");
    }

    private static void addRetailPriceColumns(SQLiteDatabase sqlitedatabase, int previousVersion, int newVersion)
    {
        sqlitedatabase.execSQL("ALTER TABLE sdichartrelease ADD COLUMN retail_price REAL");
        sqlitedatabase.execSQL("ALTER TABLE sdichartrelease ADD COLUMN formatted_retail_price TEXT");
    }

    private static void addCurrencyCodeColumn(SQLiteDatabase sqlitedatabase, int previousVersion, int newVersion)
    {
        sqlitedatabase.execSQL("ALTER TABLE sdichartrelease ADD COLUMN currency_code TEXT");
    }

    private static void addOnSaleColumn(SQLiteDatabase sqlitedatabase, int previousVersion, int newVersion)
    {

        sqlitedatabase.execSQL("ALTER TABLE sdichartrelease ADD COLUMN onsale INTEGER DEFAULT 0");
    }

    public String getChartNumber()
    {
        return chartNumber;
    }

    public void saveToDatabase(SQLiteDatabase db)
    {
        ContentValues values = new ContentValues();
        values.put("sdiid", getSdiId());
        values.put("title", getTitle());
        values.put("version", getVersion());
        values.put("artistsdiid", getArtistSdiId());
        values.put("artistname", getArtistName());
        values.put("chartnumber", getChartNumber());
        values.put("price", getPrice());
        values.put("formattedprice", getFormattedPrice());
        // The boolean is stored as 1 or 0 in the INTEGER onsale column.
        values.put("onsale", isOnSale());
        values.put("retail_price", getSalePrice());
        values.put("formatted_retail_price", getFormattedSalePrice());
        values.put("currency_code", getCurrencyCode());
        values.put("coverurl", getCoverUrl());
        values.put("releasedate", getReleaseDate());
        values.put("artistimageurl", getArtistImageUrl());
        values.put("label", getLabel());
        values.put("shareurl", getShareUrl());
        // chartnumber is passed as the null-column hack so that an empty ContentValues can still
        // be inserted. The insert returns -1 on failure, and that value is stored as the id
        // unchanged.
        long rowId = db.insert("sdichartrelease", "chartnumber", values);
        setId(rowId);
    }

    public void setChartNumber(String NewChartNumber)
    {
        chartNumber = NewChartNumber;
    }
}
