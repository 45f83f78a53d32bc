/*
 * Stores and reads the many-to-many links between release rows and artist rows, one row per link.
 * Both columns are indexed, so lookups from either side avoid a table scan. Nothing here stops
 * duplicate links; exists lets a caller check for a link before inserting one. SDIRelease.tidyUp
 * deletes links whose release row is gone, and it counts distinct artist ids, so a duplicate link
 * alone does not mark a release as having multiple artists.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * A link between a release and one of its artists (table sdireleaseartist).
 */
public class SDIReleaseArtist {

    public static final String TABLE_NAME = "sdireleaseartist";

    private long releaseId;
    private long artistId;

    public static void createTable(final SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on every database creation or upgrade without failing on an
        // existing table or index.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, releaseid INTEGER, artistid INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS sdireleaseartist_release_index ON " + TABLE_NAME + " (releaseid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS sdireleaseartist_artist_index ON " + TABLE_NAME + " (artistid)");
    }

    public long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(final long releaseId) {
        this.releaseId = releaseId;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(final long artistId) {
        this.artistId = artistId;
    }

    /**
     * @return The new row id, or -1 when the insert failed.
     */
    public long insert(final SQLiteDatabase db) {
        final ContentValues values = new ContentValues();
        values.put("releaseid", releaseId);
        values.put("artistid", artistId);
        // releaseid is the null-column hack argument, used only if values were empty. Here both
        // columns are always put.
        return db.insert(TABLE_NAME, "releaseid", values);
    }

    public static boolean exists(final SQLiteDatabase db, final long releaseId, final long artistId) {
        // COUNT(*) also counts duplicate links, so any non-zero count means at least one link
        // exists.
        return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE releaseid = ? AND artistid = ?",
                new String[] {Long.toString(releaseId), Long.toString(artistId)}) != 0;
    }

    /**
     * @return The ids of the release's artists, in the order they were linked.
     */
    public static List<Long> findArtistIds(final SQLiteDatabase db, final long releaseId) {
        // Ordering by _id gives link order because AUTOINCREMENT row ids only grow.
        // SDITrackArtist.readIds turns the cursor into the list.
        return SDITrackArtist.readIds(db.rawQuery("SELECT artistid FROM " + TABLE_NAME + " WHERE releaseid = ? ORDER BY _id", new String[] {Long.toString(releaseId)}));
    }

    /**
     * @return The ids of the artist's releases.
     */
    public static List<Long> findReleaseIds(final SQLiteDatabase db, final long artistId) {
        // There is no ORDER BY, so the order is whatever SQLite returns, and duplicate links yield
        // duplicate ids.
        return SDITrackArtist.readIds(db.rawQuery("SELECT releaseid FROM " + TABLE_NAME + " WHERE artistid = ?", new String[] {Long.toString(artistId)}));
    }

    /**
     * @return The links (columns releaseid, artistid) of a release.
     */
    public static Cursor queryByRelease(final SQLiteDatabase db, final long releaseId) {
        return db.query(TABLE_NAME, null, "releaseid = ?", new String[] {Long.toString(releaseId)}, null, null, "_id");
    }

    public static int deleteByReleaseId(final long releaseId, final SQLiteDatabase db) {
        // Returns the number of rows deleted, which is 0 when the release had no links.
        return db.delete(TABLE_NAME, "releaseid = ?", new String[] {Long.toString(releaseId)});
    }

    public static int deleteByArtistId(final long artistId, final SQLiteDatabase db) {
        return db.delete(TABLE_NAME, "artistid = ?", new String[] {Long.toString(artistId)});
    }
}
