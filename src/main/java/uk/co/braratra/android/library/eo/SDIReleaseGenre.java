/*
 * Maps releases to genres as rows of a two-column table, one row per release and genre pair. The
 * nested database class creates the table, turns cursor rows into objects and objects into content
 * values, and identifies each row by both ids together. Its single-key hooks throw, leaving the
 * base class to use the two-column variants. buildUpdateKey produces a string key for one release.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.database.JSADbBase;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

public class SDIReleaseGenre {

    /* members */
    private long releaseSdiId;
    /**
     * Together with releaseSdiId, it forms the row's identity.
     */
    private long genreId;

    /* constructor */
    public SDIReleaseGenre() {
        /* stub */
    }

    public SDIReleaseGenre(long releaseSdiId, long genreId) {
        super();
        this.releaseSdiId = releaseSdiId;
        this.genreId = genreId;
    }

    /* helpers */
    public static String buildUpdateKey(long releaseSdiId) {
        // For example, release 42 gives "sdi_release_genre:update:42".
        return "sdi_release_genre:update:" + releaseSdiId;
    }

    /* accessors */
    public long getGenreId() {
        return genreId;
    }

    /* database */
    public static class ReleaseGenreDatabase extends JSADbBase<SDIReleaseGenre, JSADbBase.QueryParams, JSADbBase.UpdateParams> {

        /* tables */
        @Override
        public void createTable(SQLiteDatabase db) throws Exception {
            final List columns = new ArrayList<>();
            columns.add(new JSATuple("sdireleasegenre_release_sdi_id", "INTEGER NOT NULL"));
            columns.add(new JSATuple("sdireleasegenre_genre_id", "INTEGER NOT NULL"));
            // Both columns are passed together as the second argument, the same pair that
            // getUniqueColumnNames returns.
            final String sql = buildCreateTableSQL(columns, JSAArrayUtil.asList(new String[]{"sdireleasegenre_release_sdi_id", "sdireleasegenre_genre_id"}));
            db.execSQL(sql);
        }

        /**
         * Version changes leave the table as it is.
         */
        @Override
        public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception {
            /* stub */
        }

        @Override
        public String getTableName() {
            return "sdireleasegenre";
        }

        /* conversions */
        @Override
        public SDIReleaseGenre loadItemFromCursor(Cursor cursor, SQLiteDatabase db, boolean loadDeep, QueryParams parameters) {
            final SDIReleaseGenre genre = new SDIReleaseGenre();
            // Columns are looked up by name, so their position in the query does not matter.
            genre.releaseSdiId = cursor.getLong(cursor.getColumnIndex("sdireleasegenre_release_sdi_id"));
            genre.genreId = cursor.getLong(cursor.getColumnIndex("sdireleasegenre_genre_id"));
            return genre;
        }

        /**
         * Insert and update write the same two values; db and parameters are not used.
         */
        private ContentValues buildContentValues(final SDIReleaseGenre genre, SQLiteDatabase db, final UpdateParams parameters) {
            final ContentValues cv = new ContentValues();
            cv.put("sdireleasegenre_release_sdi_id", genre.releaseSdiId);
            cv.put("sdireleasegenre_genre_id", genre.genreId);
            return cv;
        }

        @Override
        protected ContentValues getContentValuesForInsert(final SDIReleaseGenre object, SQLiteDatabase db, final UpdateParams parameters) {
            return buildContentValues(object, db, parameters);
        }

        @Override
        protected ContentValues getContentValuesForUpdate(final SDIReleaseGenre object, SQLiteDatabase db, final UpdateParams parameters) {
            return buildContentValues(object, db, parameters);
        }

        /* write operations */
        @Override
        protected String getUniqueColumnName() {
            // Fails at once; the row key is only available through the plural variants below.
            throw new IllegalStateException("sdireleasegenre table has no single primary key");
        }

        @Override
        protected String[] getUniqueColumnNames() {
            return new String[]{"sdireleasegenre_release_sdi_id", "sdireleasegenre_genre_id"};
        }

        @Override
        protected String getUniqueId(final SDIReleaseGenre object) {
            throw new IllegalStateException("sdireleasegenre table has no single primary key");
        }

        @Override
        protected String[] getUniqueIds(final SDIReleaseGenre object) {
            // The order must match getUniqueColumnNames, with the release id first; e.g. release
            // 42 and genre 7 give {"42", "7"}.
            return new String[]{Long.toString(object.releaseSdiId), Long.toString(object.genreId)};
        }

    }

}
