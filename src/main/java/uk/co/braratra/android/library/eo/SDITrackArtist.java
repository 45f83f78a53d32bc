/*
 * Keeps the many-to-many link between tracks and artists in one SQLite table, one row per pair
 * with its own autoincrement _id. createTable must run before any other method. An instance gets
 * trackId and artistId through its setters and writes them with insert, while the static methods
 * look up, count or delete links by either column. Ids are always bound as strings through ?
 * arguments, and the id lookups hand their cursor to readIds, which closes it.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

/**
 * A link between a track and one of its artists (table sditrackartist).
 */
public class SDITrackArtist {

    public static final String TABLE_NAME = "sditrackartist";

    private long trackId;
    private long artistId;

    public static void createTable(final SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeat call harmless, and the two indexes serve the lookups below,
        // which filter by trackid or by artistid. The schema puts no uniqueness on a pair, so the
        // same link can be stored twice unless exists is checked before insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, trackid INTEGER, artistid INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS sditrackartist_track_index ON " + TABLE_NAME + " (trackid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS sditrackartist_artist_index ON " + TABLE_NAME + " (artistid)");
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(final long trackId) {
        this.trackId = trackId;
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
        values.put("trackid", trackId);
        values.put("artistid", artistId);
        // The "trackid" argument is the null-column hack, used only when values is empty, which
        // cannot happen here because both columns are always put.
        return db.insert(TABLE_NAME, "trackid", values);
    }

    public static boolean exists(final SQLiteDatabase db, final long trackId, final long artistId) {
        // Any count above zero gives true, so a pair stored twice (count 2) still reads as one
        // existing link.
        return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE trackid = ? AND artistid = ?",
                new String[] {Long.toString(trackId), Long.toString(artistId)}) != 0;
    }

    /**
     * @return The ids of the track's artists.
     */
    public static List<Long> findArtistIds(final SQLiteDatabase db, final long trackId) {
        return readIds(db.rawQuery("SELECT artistid FROM " + TABLE_NAME + " WHERE trackid = ?", new String[] {Long.toString(trackId)}));
    }

    /**
     * @return The ids of the tracks of these artists, each once.
     */
    public static long[] getTrackIdsForArtists(final SQLiteDatabase db, final long[] artistIds) {
        // Boxes the ids into a list and turns each into its decimal string, because rawQuery binds
        // only String arguments; for {3, 7} the bound args are "3" and "7".
        final List<Long> ids = new ArrayList<Long>(artistIds.length);
        for (final long artistId : artistIds) {
            ids.add(artistId);
        }
        final List<String> args = JSAArrayUtil.map(ids, new JSAArrayUtil.MapFunction<Long, String>() {
            @Override
            public String map(Long artistDbId) {
                return Long.toString(artistDbId);
            }
        });
        // The placeholder count comes from args.size(), so it matches the bound arguments.
        // DISTINCT keeps a track linked to two of the given artists from appearing twice.
        final List<Long> trackIds = readIds(db.rawQuery("SELECT DISTINCT trackid FROM " + TABLE_NAME + " WHERE artistid IN (" + SDITrack.placeholders(args.size()) + ")",
                args.toArray(new String[args.size()])));
        // Unboxes into a primitive array of the same size and order.
        final long[] result = new long[trackIds.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = trackIds.get(i);
        }
        return result;
    }

    public static int countTracksForArtist(final SQLiteDatabase db, final long artistId) {
        return (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE artistid = ?", new String[] {Long.toString(artistId)});
    }

    /**
     * @return The track rows (all sditrack columns) of an artist.
     */
    public static Cursor queryTracksForArtist(final SQLiteDatabase db, final long artistId) {
        // The inner join returns only links whose trackid matches a sditrack._id, and the cursor
        // is returned open, so the caller must close it.
        return db.rawQuery("SELECT sditrack.* FROM sditrack INNER JOIN " + TABLE_NAME + " ON " + TABLE_NAME + ".trackid = sditrack._id WHERE " + TABLE_NAME + ".artistid = ?",
                new String[] {Long.toString(artistId)});
    }

    public static int deleteByTrackId(final long trackId, final SQLiteDatabase db) {
        // Returns the number of rows removed, which is 0 when the track has no links.
        return db.delete(TABLE_NAME, "trackid = ?", new String[] {Long.toString(trackId)});
    }

    public static int deleteByArtistId(final long artistId, final SQLiteDatabase db) {
        return db.delete(TABLE_NAME, "artistid = ?", new String[] {Long.toString(artistId)});
    }

    /**
     * Reads column 0 of every row as a long and always closes the cursor, even when getLong
     * throws.
     */
    static List<Long> readIds(final Cursor cursor) {
        final List<Long> ids = new ArrayList<Long>();
        try {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs and an empty list is returned.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }
}
