package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistCursor;

/**
 * A playlist of the user's (table sdiplaylist): its name, owner, visibility and dates; its tracks
 * are {@link SDIPlaylistTrack} rows. The favourites, top tracks and recent downloads lists are
 * built in, with negative ids and no row.
 */
public class SDIPlaylist implements Serializable {

    private static final long serialVersionUID = 4476385117423312890L;

    public static final String TABLE_NAME = "sdiplaylist";

    /**
     * The ids of the built-in playlists.
     */
    public static final long FAVOURITES_PLAYLIST_ID = -10L;
    public static final long TOP_TRACKS_PLAYLIST_ID = -20L;
    public static final long RECENT_DOWNLOADS_PLAYLIST_ID = -30L;

    public enum VisibilityColumn {
        PUBLIC (0),
        PRIVATE (1);

        private final int mValue;

        VisibilityColumn(final int value) {
            mValue = value;
        }

        /**
         * Maps a stored int back to a constant. Anything but 0 or 1 throws instead of falling back
         * to a default.
         */
        public static VisibilityColumn fromValue(final int value) {
            for(final VisibilityColumn vc : VisibilityColumn.values()) {
                if(vc.mValue == value) {
                    return vc;
                }
            }

            throw new IllegalArgumentException("invalid value: " + value);
        }

        public int getValue() {
            return mValue;
        }
    }

    private long id = -1;
    private String name;
    private String ownerName;
    private Long ownerId;
    private VisibilityColumn visibility = VisibilityColumn.PRIVATE;
    private long createdDate;
    private long modifiedDate;
    private int trackCount;

    SDIPlaylist() {
    }

    public SDIPlaylist(final String name, final String ownerName, final Long ownerId) {
        this.name = name;
        this.ownerName = ownerName;
        this.ownerId = ownerId;
        this.createdDate = new Date().getTime();
        this.modifiedDate = this.createdDate;
    }

    private SDIPlaylist(final long id, final String name) {
        this.id = id;
        this.name = name;
    }

    // region table

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, ownername TEXT, ownerid INTEGER, "
                + "visibility INTEGER DEFAULT 1, createddate INTEGER DEFAULT 0, modifieddate INTEGER DEFAULT 0)");
    }

    private static SQLiteDatabase getReadableDatabase() {
        return SDIApplication.getDatabaseHelper().getReadableDatabase();
    }

    private static SDIPlaylist fromCursor(final Cursor cursor) {
        final SDIPlaylist playlist = new SDIPlaylist();
        playlist.id = cursor.getLong(cursor.getColumnIndex("_id"));
        playlist.name = cursor.getString(cursor.getColumnIndex("name"));
        playlist.ownerName = cursor.getString(cursor.getColumnIndex("ownername"));
        final int ownerIdIndex = cursor.getColumnIndex("ownerid");
        playlist.ownerId = cursor.isNull(ownerIdIndex) ? null : cursor.getLong(ownerIdIndex);
        playlist.visibility = VisibilityColumn.fromValue(cursor.getInt(cursor.getColumnIndex("visibility")));
        playlist.createdDate = cursor.getLong(cursor.getColumnIndex("createddate"));
        playlist.modifiedDate = cursor.getLong(cursor.getColumnIndex("modifieddate"));
        final int trackCountIndex = cursor.getColumnIndex("trackcount");
        if (trackCountIndex != -1) {
            playlist.trackCount = cursor.getInt(trackCountIndex);
        }
        return playlist;
    }

    private ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("ownername", ownerName);
        values.put("ownerid", ownerId);
        values.put("visibility", visibility.getValue());
        values.put("createddate", createdDate);
        values.put("modifieddate", modifiedDate);
        return values;
    }

    // endregion

    // region saving

    /**
     * Inserts the playlist and keeps its new row id.
     *
     * @return The row id, or -1 when the insert failed.
     */
    public long insert(final SQLiteDatabase db) {
        id = db.insert(TABLE_NAME, "name", toContentValues());
        return id;
    }

    /**
     * Saves the playlist's name and marks it modified.
     *
     * @return True when its row was found.
     */
    public boolean update(final SQLiteDatabase db) {
        modifiedDate = new Date().getTime();
        return db.update(TABLE_NAME, toContentValues(), "_id=?", new String[] {Long.toString(id)}) > 0;
    }

    /**
     * Creates an empty playlist.
     *
     * @return True when it was inserted.
     */
    public static boolean insertPlaylist(final SQLiteDatabase db, final long ownerId, final String name) {
        return new SDIPlaylist(name, SDIApplication.getApplicationModel().getUserName(), ownerId).insert(db) != -1;
    }

    /**
     * @return True when the playlist was found and renamed.
     */
    public static boolean renamePlaylist(final SQLiteDatabase db, final long id, final String name) {
        final ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("modifieddate", new Date().getTime());
        return db.update(TABLE_NAME, values, "_id=?", new String[] {Long.toString(id)}) > 0;
    }

    /**
     * Brings the playlist's track count up to date after its tracks changed. The count is read
     * from the playlist's track rows whenever playlists are listed (the trackcount column of the
     * list query), so there is nothing to store beside them.
     *
     * @return True when the playlist is there.
     */
    public static boolean updateTrackCount(final SQLiteDatabase db, final long id) {
        final Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE _id=?", new String[] {Long.toString(id)});
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Marks the playlist modified now.
     *
     * @return True when the playlist was found.
     */
    public static boolean setModifiedDate(final SQLiteDatabase db, final long id) {
        final ContentValues values = new ContentValues();
        values.put("modifieddate", new Date().getTime());
        return db.update(TABLE_NAME, values, "_id=?", new String[] {Long.toString(id)}) > 0;
    }

    /**
     * Deletes the playlist and its tracks.
     *
     * @return True when the playlist was found.
     */
    public static boolean delete(final SQLiteDatabase db, final long id) {
        SDIPlaylistTrack.deleteByPlaylistId(id, db);
        return db.delete(TABLE_NAME, "_id=?", new String[] {Long.toString(id)}) > 0;
    }

    // endregion

    // region finding

    private static final String LIST_QUERY = "SELECT " + TABLE_NAME + ".*, "
            + "(SELECT COUNT(*) FROM sdiplaylisttrack WHERE sdiplaylisttrack.playlistid = " + TABLE_NAME + "._id) AS trackcount "
            + "FROM " + TABLE_NAME + " ";

    /**
     * @return The stored playlist with exactly this name, or null.
     */
    public static SDIPlaylist findByName(final String name) {
        final Cursor cursor = getReadableDatabase().rawQuery(LIST_QUERY + "WHERE name = ?", new String[] {name});
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return The stored playlist with this id, or null.
     */
    public static SDIPlaylist getById(final long id) {
        final Cursor cursor = getReadableDatabase().rawQuery(LIST_QUERY + "WHERE _id = ?", new String[] {Long.toString(id)});
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return The stored playlists with their track counts, by name.
     */
    public static ArrayList<SDIPlaylist> getPlaylists(final SQLiteDatabase db) {
        final ArrayList<SDIPlaylist> playlists = new ArrayList<SDIPlaylist>();
        final Cursor cursor = db.rawQuery(LIST_QUERY + "ORDER BY name COLLATE NOCASE", null);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                playlists.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return playlists;
    }

    /**
     * @return The stored playlists (all columns and "trackcount"), by name.
     */
    public static Cursor getPlaylistCursor() {
        return getReadableDatabase().rawQuery(LIST_QUERY + "ORDER BY name COLLATE NOCASE", null);
    }

    /**
     * @return The stored playlists whose name contains the text (all columns and "trackcount").
     */
    public static SDIDataPlaylistCursor queryPlaylists(final SQLiteDatabase db, final String name) {
        return new SDIDataPlaylistCursor(db.rawQuery(LIST_QUERY + "WHERE name LIKE ? ORDER BY name COLLATE NOCASE", new String[] {"%" + (name != null ? name : "") + "%"}));
    }

    /**
     * @return The stored playlist with this id (all columns and "trackcount"), no row when there
     * is none.
     */
    public static SDIDataPlaylistCursor queryPlaylist(final SQLiteDatabase db, final long id) {
        return new SDIDataPlaylistCursor(db.rawQuery(LIST_QUERY + "WHERE _id = ?", new String[] {Long.toString(id)}));
    }

    /**
     * @return How many playlists are stored.
     */
    public static long countPlaylists(final SQLiteDatabase db) {
        return DatabaseUtils.queryNumEntries(db, TABLE_NAME);
    }

    // endregion

    // region built-in playlists

    public static SDIPlaylist createFavouritesPlaylist(final Context context) {
        return new SDIPlaylist(FAVOURITES_PLAYLIST_ID, context.getString(R.string.eo_playlist_favourites));
    }

    public static SDIPlaylist createTopTracksPlaylist(final Context context) {
        return new SDIPlaylist(TOP_TRACKS_PLAYLIST_ID, context.getString(R.string.eo_playlist_top_tracks));
    }

    public static SDIPlaylist getRecentDownloadsPlaylist(final Context context) {
        return new SDIPlaylist(RECENT_DOWNLOADS_PLAYLIST_ID, context.getString(R.string.eo_playlist_recent_downloads));
    }

    // endregion

    // region properties

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public VisibilityColumn getVisibility() {
        return visibility;
    }

    public void setVisibility(final VisibilityColumn visibility) {
        this.visibility = visibility;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(final int trackCount) {
        this.trackCount = trackCount;
    }

    // endregion
}
