/*
 * Maps rows of the sdigenre table (row id, SDI id held as text, a count and a name) to objects.
 * The finders open a readable database through the application's database helper themselves, fill
 * an object per row with populateFrom and close their cursor in finally. insert and update write
 * through the database the caller passes in. Genres sort by name, ignoring case.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.SDIApplication;

public class SDIGenre implements Comparable {
    private long fId;
    private String fSdiId;
    private long fCount;
    private String fName;

    public static List<SDIGenre> findBySdiIds(final List<String> sdiIds) {
        final List<SDIGenre> list = new ArrayList<>();
        SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();

        // The joined IN list must hold exactly as many placeholders as sdiIds has entries, because
        // the ids are bound to them in order as the query arguments. No ORDER BY is given, so rows
        // come back in no stated order.
        String inQuery = JSAArrayUtil.join(JSAArrayUtil.a(new ArrayList<String>(), "?", 0, sdiIds.size()), ", ");
        Cursor cursor = db.rawQuery("SELECT * FROM sdigenre WHERE sdiid IN (" + inQuery + ")",
                JSAArrayUtil.toArray(sdiIds, String.class));

        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(new SDIGenre().populateFrom(cursor));
            }
        } finally {
            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static List<SDIGenre> findByIds(final List<String> ids) {
        final List<SDIGenre> list = new ArrayList<>();
        SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();

        String inQuery = JSAArrayUtil.join(JSAArrayUtil.a(new ArrayList<String>(), "?", 0, ids.size()), ", ");
        // Same pattern as findBySdiIds, but it matches the row id column, with the ids passed as
        // text.
        Cursor cursor = db.rawQuery("SELECT * FROM sdigenre WHERE _id IN (" + inQuery + ")",
                JSAArrayUtil.toArray(ids, String.class));

        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(new SDIGenre().populateFrom(cursor));
            }
        } finally {
            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static SDIGenre findBySdiId(final String sdiId) {
        final List<SDIGenre> list = findBySdiIds(JSAArrayUtil.asList(new String[]{sdiId}));

        // With no match the result is null. If several rows share the SDI id, whichever row the
        // query returns first is used.
        return list.size() == 0 ? null : list.get(0);
    }

    @NonNull
    public static List<SDIGenre> getAll() {
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDB = SDIApplication.getDatabaseHelper().getReadableDatabase();
            cursor = readableDB.rawQuery("SELECT * FROM sdigenre", null);
            // When moveToFirst is false there are no rows, so the loop is skipped and a new empty
            // list is returned after the finally block; callers never get null.
            if (cursor.moveToFirst()) {
                List<SDIGenre> list = new ArrayList<>(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    list.add(new SDIGenre().populateFrom(cursor));
                    cursor.moveToNext();
                }
                return list;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return new ArrayList<>();
    }

    public int compareByName(final SDIGenre another) {
        // Both names are lower-cased in the default locale before comparing, so "rock" and "Rock"
        // compare as 0. A null name on either side throws NullPointerException.
        return getName().toLowerCase().compareTo(another.getName().toLowerCase());
    }

    public long getId() {
        return fId;
    }

    /**
     * Returns this so a new object can be filled and added in one expression, as the finders do.
     * The cursor must include the _id, sdiid, count and name columns.
     */
    public SDIGenre populateFrom(final Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setSdiId(cursor.getString(cursor.getColumnIndex("sdiid")));
        setCount(cursor.getLong(cursor.getColumnIndex("count")));
        setName(cursor.getString(cursor.getColumnIndex("name")));
        return this;
    }

    public void setId(final long id) {
        fId = id;
    }

    public void insert(final SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("sdiid", getSdiId());
        values.put("count", getCount());
        values.put("name", getName());
        // The id becomes -1 when the insert fails, because SQLiteDatabase.insert returns -1 on
        // error.
        setId(db.insert("sdigenre", "sdiid", values));
    }

    public void setName(final String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }

    public void setCount(final long count) {
        fCount = count;
    }

    public void update(final SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("sdiid", getSdiId());
        values.put("count", getCount());
        values.put("name", getName());
        // The row must match both the current SDI id and the row id. If setSdiId changed the SDI
        // id after loading, no row is updated.
        db.update("sdigenre", values, "sdiid=? AND _id=?", new String[] {String.valueOf(getSdiId()), String.valueOf(getId())});
    }

    public void setSdiId(final String sdiId) {
        fSdiId = sdiId;
    }

    public String getSdiId() {
        return fSdiId;
    }

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException for anything that is not an SDIGenre, since the raw Comparable
        // accepts any Object.
        return compareByName((SDIGenre)another);
    }

    public long getCount() {
        return fCount;
    }

    @Override
    public String toString() {
        return getName();
    }
}
