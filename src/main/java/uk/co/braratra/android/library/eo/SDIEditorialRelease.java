/*
 * Stores editorial releases grouped by an integer type in the sdieditorialrelease table, on top of
 * the release fields inherited from SDIShopRelease. getByTypes reads rows for one or more types
 * and builds objects with fillFromCursor. replaceForType swaps out all rows of one type inside a
 * single transaction, using the application's writable database, and writes each row with
 * saveToDatabase. The schema methods create and migrate the table, and createSchema runs every
 * step from version 1.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAFloatUtil;

import uk.co.braratra.android.library.SDIApplication;

public class SDIEditorialRelease extends SDIShopRelease {

    private static final long serialVersionUID = -404463994188339954L;

    int type;

    public static List<SDIEditorialRelease> getByTypes(SQLiteDatabase db, final int ... types)
    {
        Cursor cursor = null;

        // The types become strings because rawQuery only takes string bind arguments.
        ArrayList<String> stringTypes = JSAArrayUtil.map(JSAArrayUtil.toList(types), new JSAArrayUtil.MapFunction<Integer, String>() {
            @Override
            public String map(Integer item) {
                return item.toString();
            }
        });

        // one bind placeholder per requested type
        ArrayList<String> placeHolders = JSAArrayUtil.map(stringTypes, new JSAArrayUtil.MapFunction<String, String>() {
            @Override
            public String map(String item) {
                return "?";
            }
        });

        String[] params = JSAArrayUtil.toArray(stringTypes, String.class);
        // For types 3 and 5, params is {"3","5"} and placeholderString is "?,?", giving "type IN
        // (?,?)". The values are bound, never pasted into the SQL.
        String placeholderString = JSAArrayUtil.join(placeHolders,",");

        try {
            cursor = db.rawQuery("SELECT * FROM sdieditorialrelease WHERE type IN (" + placeholderString + ")", params);
            if(cursor.moveToFirst())
            {
                List<SDIEditorialRelease> objects = new ArrayList<SDIEditorialRelease>(cursor.getCount());
                while(!cursor.isAfterLast()) {
                    SDIEditorialRelease release = new SDIEditorialRelease().fillFromCursor(cursor);
                    objects.add(release);
                    cursor.moveToNext();
                }

                return objects;
            }

            // When no row matches, the result is null rather than an empty list, so callers must
            // check for null. The finally block still closes the cursor on both returns.
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Deletes then inserts inside one transaction. If any save throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back, so the old rows for the type survive. Each object is
     * saved with its own type field, not the type argument, so callers should set it to match.
     */
    public static void replaceForType(int type, List<SDIEditorialRelease> objects)
    {
        SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("sdieditorialrelease", "type=?", new String[]{Integer.toString(type)});

            for(SDIEditorialRelease object : objects)
                object.saveToDatabase(db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * As in the chart table, each step runs only when the upgrade crosses its version. Table
     * creation at version 8 already includes artistimageurl and label, so no separate step adds
     * them here.
     */
    public static void upgradeSchema(SQLiteDatabase sqlitedatabase, int previousVersion, int newVersion)
    {
        if(previousVersion <= 7 && newVersion >= 8)
            createTable(sqlitedatabase, previousVersion, newVersion);

        if(previousVersion <= 9 && newVersion >= 10)
            addShareUrlAndVersionColumns(sqlitedatabase, previousVersion, newVersion);

        if(previousVersion <= 26 && newVersion >= 27)
        {
            addRetailPriceColumns(sqlitedatabase, previousVersion, newVersion);
        }

        if(previousVersion <= 27 && newVersion >= 28)
        {
            addCurrencyCodeColumn(sqlitedatabase, previousVersion, newVersion);
        }
    }

    public static void createSchema(SQLiteDatabase sqlitedatabase)
    {
        upgradeSchema(sqlitedatabase, 1, 36);
    }

    private static void createTable(SQLiteDatabase sqlitedatabase, int previousVersion, int newVersion) {

        String sqlCommand ="CREATE TABLE sdieditorialrelease (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, sdiid INTEGER, artistsdiid INTEGER, title TEXT, artistname TEXT, price TEXT, formattedprice TEXT, artistimageurl TEXT, label TEXT, coverurl TEXT, releasedate TEXT);";

        sqlitedatabase.execSQL(sqlCommand);
    }

    private static void addShareUrlAndVersionColumns(SQLiteDatabase sqlitedatabase, int previousVersion, int newVersion)
    {
        sqlitedatabase.execSQL("ALTER TABLE sdieditorialrelease ADD COLUMN shareurl TEXT");
        sqlitedatabase.execSQL("ALTER TABLE sdieditorialrelease ADD COLUMN version TEXT");
    }

    private static void addRetailPriceColumns(SQLiteDatabase sqlitedatabase, int previousVersion, int newVersion)
    {
        sqlitedatabase.execSQL("ALTER TABLE sdieditorialrelease ADD COLUMN retail_price REAL");
        sqlitedatabase.execSQL("ALTER TABLE sdieditorialrelease ADD COLUMN formatted_retail_price TEXT");
    }

    private static void addCurrencyCodeColumn(SQLiteDatabase sqlitedatabase, int previousVersion, int newVersion) {
        sqlitedatabase.execSQL("ALTER TABLE sdieditorialrelease ADD COLUMN currency_code TEXt");
    }

    public int getType()
    {
        return type;
    }

    /**
     * Fills this object from the cursor's current row and returns it so the call can be chained
     * after the constructor. It reads neither shareurl, version nor the formatted price columns.
     */
    public SDIEditorialRelease fillFromCursor(Cursor cursor)
    {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setType(cursor.getInt(cursor.getColumnIndex("type")));
        setSdiId(cursor.getLong(cursor.getColumnIndex("sdiid")));
        setTitle(cursor.getString(cursor.getColumnIndex("title")));
        setArtistSdiId(cursor.getLong(cursor.getColumnIndex("artistsdiid")));
        setArtistName(cursor.getString(cursor.getColumnIndex("artistname")));

        // Prices are read as strings and parsed with JSAFloatUtil, passing 0f as the fallback
        // value. retail_price is applied as the sale price.
        String price = cursor.getString(cursor.getColumnIndex("price"));
        setPrice(JSAFloatUtil.parseFloat(price, 0f));
        String salePrice = cursor.getString(cursor.getColumnIndex("retail_price"));
        setSalePrice(JSAFloatUtil.parseFloat(salePrice, 0f));
        setCurrencyCode(cursor.getString(cursor.getColumnIndex("currency_code")));

        setCoverUrl(cursor.getString(cursor.getColumnIndex("coverurl")));
        setReleaseDate(cursor.getString(cursor.getColumnIndex("releasedate")));
        setArtistImageUrl(cursor.getString(cursor.getColumnIndex("artistimageurl")));
        setLabel(cursor.getString(cursor.getColumnIndex("label")));

        return this;
    }

    public void saveToDatabase(SQLiteDatabase db)
    {
        ContentValues values = new ContentValues();
        values.put("type", getType());
        values.put("sdiid", getSdiId());
        values.put("title", getTitle());
        values.put("artistsdiid", getArtistSdiId());
        values.put("artistname", getArtistName());
        values.put("price", getPrice());
        values.put("formattedprice", getFormattedPrice());
        values.put("retail_price", getSalePrice());
        values.put("formatted_retail_price", getFormattedSalePrice());
        values.put("currency_code", getCurrencyCode());
        values.put("coverurl", getCoverUrl());
        values.put("releasedate", getReleaseDate());
        values.put("artistimageurl", getArtistImageUrl());
        values.put("label", getLabel());
        // sdiid is the null-column hack for an empty insert. The returned row id, which is -1 on
        // failure, becomes this object's id.
        long rowId = db.insert("sdieditorialrelease", "sdiid", values);
        setId(rowId);
    }

    public void setType(int newType)
    {
        type = newType;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two releases are equal only if the superclass fields match and both have the same type.
        if (obj instanceof SDIEditorialRelease)
        {
            SDIEditorialRelease release = (SDIEditorialRelease)obj;
            if (super.equals(release) && this.type == release.type)
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        return 22;
    }
}
