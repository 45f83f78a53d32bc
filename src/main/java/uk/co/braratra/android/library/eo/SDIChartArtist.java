/*
 * Caches chart artists in the local SQLite table sdichartartist and reads them back as
 * SDIChartArtist objects. Each static query opens a cursor, builds one object per row through
 * populateFromCursor, and closes the cursor in a finally block. insertInto writes one artist and
 * keeps the database row ID it gets back in _id, separate from the SDI ID.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SDIChartArtist extends SDIShopItem {
    private static final long serialVersionUID = -4084318575719598007L;

    private String chartNumber;
    /**
     * Local database row ID, filled by populateFromCursor or insertInto.
     */
    private long _id;

    public static ArrayList<SDIChartArtist> getAll(SQLiteDatabase db) {
        // Stays null when the table has no rows, so callers get null rather than an empty list.
        ArrayList<SDIChartArtist> allChartArtists = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM sdichartartist", null);
            if (cursor.moveToFirst()) {
                allChartArtists = new ArrayList<SDIChartArtist>(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    SDIChartArtist track = (new SDIChartArtist()).populateFromCursor(cursor);
                    allChartArtists.add(track);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return allChartArtists;
    }

    public static ArrayList<SDIChartArtist> getFirstN(SQLiteDatabase db, int limit) {
        ArrayList<SDIChartArtist> items;
        Cursor cursor = null;
        try {
            // The limit is passed as a bound string argument, so it is not spliced into the SQL
            // text.
            cursor = db.rawQuery("SELECT * FROM sdichartartist LIMIT ?", new String[]{Integer.toString(limit)}
            );
            // Unlike getAll, this always returns a list, which is empty when no rows match.
            items = new ArrayList<SDIChartArtist>(cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SDIChartArtist track = (new SDIChartArtist()).populateFromCursor(cursor);
                items.add(track);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items;
    }

    public static int deleteAboveChartNumber(SQLiteDatabase db, int number) {
        // The chart number is stored as text, so the cast makes the comparison numeric: with
        // number 9, a row holding "10" is deleted, while a plain text comparison would keep it.
        // Returns the count of deleted rows.
        return db.delete("sdichartartist",
                "CAST(chartnumber AS INTEGER) > ?", new String[]{Integer.toString(number)}
        );
    }

    public static long countAll(SQLiteDatabase db) {
        return DatabaseUtils.queryNumEntries(db, "sdichartartist");
    }

    public SDIChartArtist populateFromCursor(Cursor cursor) {
        // Columns are looked up by name, so the column order of SELECT * does not matter.
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setSdiId(cursor.getLong(
                cursor.getColumnIndex("sdiid")));
        setName(cursor.getString(
                cursor.getColumnIndex("name")));
        setChartNumber(cursor.getString(
                cursor.getColumnIndex("chartnumber")));
        setArtistImageUrl(
                cursor.getString(cursor.getColumnIndex("artistimageurl")));
        return this;
    }

    @Override
    public void setChartNumber(String chartNumber) {
        this.chartNumber = chartNumber;
    }

    @Override
    public String getChartNumber() {
        return this.chartNumber;
    }

    public void insertInto(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("sdiid", getSdiId());
        values.put("name", getName());
        values.put("chartnumber", getChartNumber());
        values.put("artistimageurl", getArtistImageUrl());
        // insert returns -1 on failure, so _id is then -1; _id itself is not written and the
        // database assigns it.
        long trackId = db.insert("sdichartartist",
                "chartnumber", values
        );
        setId(trackId);
    }

    @Override
    public long getId() {
        return _id;
    }

    public void setId(long _id) {
        this._id = _id;
    }
}
