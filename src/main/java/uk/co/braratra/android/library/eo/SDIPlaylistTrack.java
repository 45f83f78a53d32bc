/*
 * Stores each track of a playlist as a row of the sdiplaylisttrack SQLite table and carries that
 * row between components as a Parcelable. An instance is built from a local SDITrack or from a
 * synced SCMPlaylistTrack, then written with save, which inserts a row and records its id. Static
 * helpers delete, reorder, update and query rows by playlist or row id; the queries join sditrack,
 * sdiartist and sdirelease for display. The schema comes from createTable followed by upgrade,
 * whose version-gated steps add the sync and cached-info columns that createTable does not define.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.library.playlist.SDIDataPlaylistTrackCursor;
import uk.co.braratra.android.library.playlist.SDIPlaylistTrackBipolarValues;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;
import uk.co.braratra.commons.model.proxy.playlist.SCMPlaylistTrackBipolarProxy;

/**
 * Holds one playlist entry; rowId is 0 until save assigns it, and every other field is set by one
 * of the constructors.
 */
public final class SDIPlaylistTrack implements Parcelable {

    private long rowId;
    private long playlistId;
    /**
     * Nullable, so it is parcelled with writeValue and can be stored as SQL NULL; a NULL here
     * never matches sditrack.sdiid in the joins below.
     */
    private Long trackSdiId;
    /**
     * Set to 0 for stream tracks and 1 otherwise by the SCMPlaylistTrack constructor; joins match
     * it against sditrack.tracktype together with the sdiid.
     */
    private int trackType;
    private String syncSource;
    /**
     * Null for entries built from an SDITrack; when present it is serialized into the cached track
     * info column by save.
     */
    private SDIPlaylistTrackBipolarValues bipolarValues;
    private int position;
    private String syncExternalId;
    private String syncPlaylistExternalId;

    /**
     * Copies the file type and id from the local track and leaves the sync fields and cached
     * values null.
     */
    public SDIPlaylistTrack(final Context context, final SDITrack track, final long playlistId, final int position) {
        this.playlistId = playlistId;
        this.trackType = track.getFileType();
        this.trackSdiId = track.getSdiId();
        this.position = position;
        this.syncSource = null;
        this.syncExternalId = null;
        this.syncPlaylistExternalId = null;
        this.bipolarValues = null;
    }

    /**
     * Builds an entry from a synced playlist track, keeping its source and external ids so the row
     * can later be matched with updateSyncIds.
     */
    public SDIPlaylistTrack(final Context context, final SCMPlaylistTrack track, final long playlistId, final int position) {
        final SCMPlaylistTrackBipolarProxy proxy = new SCMPlaylistTrackBipolarProxy(track);
        this.playlistId = playlistId;

        // set track
        this.trackType = (proxy.isStreamTrack() ? 0 : 1);
        // Stream tracks always take the stream id. Download tracks take the download id only when
        // the track's device id equals this device's id, otherwise null, so a download from
        // another device is stored without a local track link.
        this.trackSdiId = (proxy.isStreamTrack() ? proxy.getStreamTrackSdiId() : (JSAObjectUtil.areEqual(proxy.getDeviceId(), JSADeviceUtil.getDeviceId(context)) ? proxy.getDownloadTrackSdiId() : null));
        this.position = position;

        // add sync fields
        this.syncSource = track.getSource();
        this.syncExternalId = track.getExternalId();
        this.syncPlaylistExternalId = track.getPlaylistExternalId();

        // also add bipolar values from the track
        this.bipolarValues = new SDIPlaylistTrackBipolarValues(track);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other misreads every later field.
     */
    protected SDIPlaylistTrack(final Parcel source) {
        this.rowId = source.readLong();
        this.playlistId = source.readLong();
        // readValue pairs with writeValue and restores a null id as null.
        this.trackSdiId = (Long)source.readValue(Long.class.getClassLoader());
        this.trackType = source.readInt();
        this.position = source.readInt();
        this.syncSource = source.readString();
        this.syncExternalId = source.readString();
        this.syncPlaylistExternalId = source.readString();
        this.bipolarValues = source.readParcelable(SDIPlaylistTrackBipolarValues.class.getClassLoader());
    }

    // ************************************** INTERFACE METHODS *********************************

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order must stay in step with the Parcel constructor.
        dest.writeLong(this.rowId);
        dest.writeLong(this.playlistId);
        dest.writeValue(this.trackSdiId);
        dest.writeInt(this.trackType);
        dest.writeInt(this.position);
        dest.writeString(this.syncSource);
        dest.writeString(this.syncExternalId);
        dest.writeString(this.syncPlaylistExternalId);
        dest.writeParcelable(this.bipolarValues, flags);
    }

    // ************************************** MISCELLANEOUS METHODS *****************************

    public long save(final SQLiteDatabase db) {
        // Always inserts a new row, so saving the same object twice creates two rows.
        final ContentValues values = new ContentValues();
        values.put(KEY_PLAYLISTID, this.playlistId);
        values.put(KEY_TRACKSDIID, this.trackSdiId);
        values.put(KEY_POSITION, this.position);
        values.put(KEY_TRACK_TYPE, this.trackType);
        values.put(KEY_SYNC_SOURCE, this.syncSource);
        values.put(KEY_SYNC_EXTERNAL_ID, this.syncExternalId);
        values.put(KEY_SYNC_PLAYLIST_EXTERNAL_ID, this.syncPlaylistExternalId);
        // Column receives NULL when there are no cached values.
        values.put(KEY_CACHED_TRACK_INFO, (this.bipolarValues != null ? SDIPlaylistTrackBipolarValues.serialize(this.bipolarValues) : null));

        // save and return row id
        this.rowId = db.insert(TABLE_NAME, KEY_TRACKSDIID, values);
        // SQLiteDatabase.insert returns -1 on failure, and that value is kept in rowId as well as
        // returned.
        return this.rowId;
    }

    // ************************************** STATIC MEMBERS ************************************

    private static final String TABLE_NAME = "sdiplaylisttrack";
    /**
     * The playlist row id; moveTrack reads it through sdiplaylisttrack.* because the joined track
     * id is aliased to sditrack_id.
     */
    private static final String KEY_ID = "_id";
    private static final String KEY_PLAYLISTID = "playlistid";
    private static final String KEY_TRACKSDIID = "tracksdiid";
    private static final String KEY_TRACK_TYPE = "tracktype";
    private static final String KEY_POSITION = "position";

    /**
     * These four columns exist only after the version 29 and 30 upgrade steps have run.
     */
    private static final String KEY_CACHED_TRACK_INFO = "sdiplaylisttrack_cached_track_info";
    private static final String KEY_SYNC_SOURCE = "sdiplaylisttrack_sync_source";
    private static final String KEY_SYNC_EXTERNAL_ID = "sdiplaylisttrack_sync_external_id";
    private static final String KEY_SYNC_PLAYLIST_EXTERNAL_ID = "sdiplaylisttrack_sync_playlist_external_id";

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<SDIPlaylistTrack> CREATOR = new Parcelable.Creator<SDIPlaylistTrack>() {
        @Override
        public SDIPlaylistTrack createFromParcel(final Parcel source) {
            return new SDIPlaylistTrack(source);
        }

        @Override
        public SDIPlaylistTrack[] newArray(final int size) {
            return new SDIPlaylistTrack[size];
        }
    };

    /**
     * Returns the number of rows removed; 0 if the playlist has none.
     */
    public static int deleteByPlaylistId(final long playlistId, final SQLiteDatabase db) {
        return db.delete(TABLE_NAME, KEY_PLAYLISTID + "=?", new String[]{String.valueOf(playlistId)});
    }

    /**
     * True only when exactly one row was deleted.
     */
    public static boolean deleteById(final SQLiteDatabase db, final long rowId) {
        return (db.delete(TABLE_NAME, KEY_ID + " = ?", new String[]{Long.toString(rowId)}) == 1);
    }

    /**
     * Overwrites both sync ids, writing NULL for null arguments; returns the updated row count, 0
     * when rowId is absent.
     */
    public static int updateSyncIds(final SQLiteDatabase db, final long rowId, final String syncPlaylistExternalId, final String syncExternalId) {
        final ContentValues values = new ContentValues();
        values.put(KEY_SYNC_PLAYLIST_EXTERNAL_ID, syncPlaylistExternalId);
        values.put(KEY_SYNC_EXTERNAL_ID, syncExternalId);
        return db.update(TABLE_NAME, values, KEY_ID + " = ?", new String[]{Long.toString(rowId)});
    }

    /**
     * Collects sditrack ids in playlist order, closing the cursor even if reading fails; an empty
     * playlist gives an empty list.
     */
    public static List<Long> getTrackIds(final SQLiteDatabase db, final long playlistId) {
        final Cursor c = queryTrackIds(db, playlistId);
        final List<Long> trackIds = new ArrayList<Long>();
        try {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                trackIds.add(c.getLong(0));
                c.moveToNext();
            }
        } finally {
            c.close();
        }
        return trackIds;
    }

    /**
     * Caller owns and must close the returned cursor; the inner join drops entries with no
     * matching local track, such as those with a null trackSdiId.
     */
    public static Cursor queryTrackIds(final SQLiteDatabase db, final long playlistId) {
        final StringBuilder qb = new StringBuilder();
        qb.append("SELECT sditrack._id ");
        qb.append("FROM " + TABLE_NAME + " ");
        // Matching on both sdiid and track type means an sdiid is only looked up among tracks of
        // the same type.
        qb.append("INNER JOIN sditrack ON sditrack.sdiid = " + TABLE_NAME + "." + KEY_TRACKSDIID + " AND sditrack.tracktype = " + TABLE_NAME + "." + KEY_TRACK_TYPE + " ");
        qb.append("WHERE " + KEY_PLAYLISTID + " = ? ");
        qb.append("ORDER BY " + TABLE_NAME + "." + KEY_POSITION);
        return db.rawQuery(qb.toString(), new String[]{
                String.valueOf(playlistId)
        });
    }

    /**
     * Returns one row per entry with its track, artist and release columns, in position order; the
     * left joins keep entries without a local track, with the joined columns NULL.
     */
    public static SDIDataPlaylistTrackCursor queryPlaylistTracks(final Context context, final SQLiteDatabase db, final long playlistId, final boolean includeCatalogueTracks, final boolean onlyDownloadedOrCachedTracks) {

        // build query array for track
        final StringBuilder qb = new StringBuilder();
        qb.append("SELECT ");

        // add core query details
        qb.append(TABLE_NAME + ".*, ");
        // Aliased because sditrack.tracktype is also selected below under the same column name.
        qb.append(TABLE_NAME + "." + KEY_TRACK_TYPE + " AS " + TABLE_NAME + "_track_type, ");

        // model
        qb.append("sditrack._id AS sditrack_id, ");
        qb.append("sditrack.sdiid AS sditrack_sdiid, ");
        qb.append("sditrack.title AS sditrack_title, ");
        qb.append("sditrack.version AS sditrack_version, ");
        qb.append("sditrack.track_media_type, ");
        qb.append("sditrack.shareurl, ");
        qb.append("sditrack.tracknumber, ");
        qb.append("sditrack.sditrack_cachestate, ");
        qb.append("sditrack.tracktype, ");
        qb.append("sditrack.duration, ");
        qb.append("sditrack.streamable, ");

        qb.append("sdiartist._id AS sdiartist_id, ");
        qb.append("sdiartist.sdiid AS sdiartist_sdiid, ");
        qb.append("sdiartist.name AS sdiartist_name, ");

        qb.append("sdirelease._id AS sdirelease_id, ");
        qb.append("sdirelease.sdiid AS sdirelease_sdiid, ");
        qb.append("sdirelease.title AS sdirelease_title, ");
        qb.append("sdirelease.version AS sdirelease_version, ");
        qb.append("sdirelease.releaseddate, ");
        qb.append("sdirelease.image, ");
        qb.append("sdirelease.url, ");
        qb.append("sdirelease.sdirelease_available ");

        // from
        qb.append("FROM " + TABLE_NAME + " ");

        // join track
        qb.append("LEFT OUTER JOIN sditrack ON sditrack.sdiid = " + TABLE_NAME + "." + KEY_TRACKSDIID + " AND sditrack.tracktype = " + TABLE_NAME + "." + KEY_TRACK_TYPE + " ");
        // A track linked to several artists yields one result row per artist.
        qb.append("LEFT OUTER JOIN sditrackartist ON sditrackartist.trackid = sditrack._id ");
        qb.append("LEFT OUTER JOIN sdiartist ON sdiartist._id = sditrackartist.artistid ");
        qb.append("LEFT JOIN sdirelease ON sdirelease._id = sditrack.releaseid ");

        // where clause
        qb.append("WHERE " + KEY_PLAYLISTID + " = ? ");
        // Excluding catalogue tracks keeps only entries whose stored type is 0.
        if (includeCatalogueTracks == false) {
            qb.append("AND " + TABLE_NAME + "." + KEY_TRACK_TYPE + " = 0 ");
        }

        if (onlyDownloadedOrCachedTracks) {
            // Keeps rows whose joined track has type 1 or one of the two cached states; entries
            // with no joined track have NULL in both and are dropped.
            qb.append("AND ( sditrack.tracktype = 1 OR sditrack.sditrack_cachestate IN ('" + SDITrack.CacheState.STREAM_TRACK_CACHED.toString() + "', '" + SDITrack.CacheState.DOWNLOAD_TRACK_CACHED.toString() + "') ) ");
        }

        // order clause
        qb.append("ORDER BY " + KEY_POSITION);

        // run query
        return new SDIDataPlaylistTrackCursor(context, db.rawQuery(qb.toString(), new String[]{String.valueOf(playlistId)}));
    }

    /**
     * Runs each step whose version boundary lies between oldVersion and newVersion, in ascending
     * order; for example 28 to 30 runs addSyncColumns and then addSyncSourceColumns.
     */
    public static void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // Recreating drops every existing row in the table.
        if (oldVersion <= 5 && newVersion >= 6) {
            recreateTable(db, oldVersion, newVersion);
        }

        if (oldVersion <= 6 && newVersion >= 7) {
            migrateToVersion7(db, oldVersion, newVersion);
        }

        if (oldVersion <= 8 && newVersion >= 9) {
            migrateToVersion9(db, oldVersion, newVersion);
        }

        if (oldVersion <= 10 && newVersion >= 11) {
            migrateToVersion11(db, oldVersion, newVersion);
        }

        // Adding a column that already exists makes SQLite throw, so each step must run only once
        // for a given table.
        if (oldVersion <= 28 && newVersion >= 29) {
            addSyncColumns(db, oldVersion, newVersion);
        }

        if (oldVersion <= 29 && newVersion >= 30) {
            addSyncSourceColumns(db, oldVersion, newVersion);
        }
    }

    /**
     * With oldVersion 1 the version 6 step drops and recreates the table just made, then the
     * version 29 and 30 steps add the four sync and cache columns.
     */
    public static void onCreate(final SQLiteDatabase db) {
        createTable(db);

        // run every upgrade step so that the later columns are added to the new table
        upgrade(db, 1, 36);
    }

    /**
     * Drops the table and rebuilds it with only the base columns.
     */
    private static void recreateTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        createTable(db);
    }

    /**
     * Defines only _id, playlistid, tracksdiid, tracktype and position; IF NOT EXISTS leaves an
     * existing table untouched.
     */
    private static void createTable(final SQLiteDatabase db) {
        StringBuilder qb = new StringBuilder();
        qb.append("CREATE TABLE IF NOT EXISTS ");
        qb.append(TABLE_NAME).append(" ");
        qb.append("(");
        qb.append("_id").append(" ").append("INTEGER PRIMARY KEY AUTOINCREMENT, ");
        qb.append(KEY_PLAYLISTID).append(" ").append("INTEGER, ");
        qb.append(KEY_TRACKSDIID).append(" ").append("INTEGER, ");
        qb.append(KEY_TRACK_TYPE).append(" ").append("INTEGER, ");
        qb.append(KEY_POSITION).append(" ").append("INTEGER ");
        qb.append(");");
        db.execSQL(qb.toString());
    }

    private static void migrateToVersion7(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

    private static void migrateToVersion9(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

    private static void migrateToVersion11(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

    /**
     * Both sync id columns are nullable TEXT; existing rows get NULL.
     */
    private static void addSyncColumns(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_SYNC_EXTERNAL_ID + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_SYNC_PLAYLIST_EXTERNAL_ID + " TEXT");
    }

    /**
     * Adds the sync source column and the serialized cached track info column read and written by
     * save.
     */
    private static void addSyncSourceColumns(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_SYNC_SOURCE + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_CACHED_TRACK_INFO + " TEXT");
    }

    /**
     * Rewrites positions for the whole playlist inside one transaction. Returns false only when
     * the positions are equal, and true otherwise, even when no stored position changed.
     */
    public static final boolean moveTrack(final Context context, final SQLiteDatabase db, final long playlistId, final int fromPosition, final int toPosition) {

        // not a move
        if (fromPosition == toPosition) {
            return false;
        }

        // create list to store the changes
        final List<JSATuple> updateTrackList = new ArrayList<JSATuple>();

        // get to and from positions
        final int minPosition = Math.min(fromPosition, toPosition);
        final int maxPosition = Math.max(fromPosition, toPosition);

        // indicate if we are moving down or up
        final boolean isMovingDown = fromPosition < toPosition;

        // start transaction
        db.beginTransaction();
        // If anything throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every position update.
        try {

            // query the cursor
            final Cursor c = queryPlaylistTracks(context, db, playlistId, true, false);

            // The cursor's row index serves as each entry's current position in the ordered list.
            try {

                // loop through moving each one up or down
                for (c.moveToFirst(); c.isAfterLast() == false; c.moveToNext()) {

                    // get current position
                    final int currentPosition = c.getPosition();
                    final int newPosition;

                    // positions outside the moved range keep their place
                    if (currentPosition < minPosition || currentPosition > maxPosition) {
                        // Example: moving 1 to 3 leaves positions 0 and 4 onwards where they are.
                        newPosition = currentPosition;
                    } else if (currentPosition == fromPosition) {
                        // The moved entry takes the target position.
                        newPosition = toPosition;
                    } else {
                        // Example: moving 1 to 3 shifts 2 to 1 and 3 to 2; moving 3 to 1 shifts 1
                        // to 2 and 2 to 3.
                        newPosition = (isMovingDown ? (currentPosition - 1) : (currentPosition + 1));
                    }
                    // The stored position may differ from the cursor index, so only rows whose
                    // value actually changes are queued.
                    final int existingPosition = c.getInt(c.getColumnIndex(KEY_POSITION));
                    if (newPosition != existingPosition) {
                        // Changes are queued as row id and new position and applied only after the
                        // cursor is closed.
                        updateTrackList.add(new JSATuple(c.getLong(c.getColumnIndex(KEY_ID)), newPosition));
                    }
                }

            } finally {

                // close the cursor
                c.close();

            }

            // update
            for (final JSATuple position : updateTrackList) {

                // add new position
                final ContentValues values = new ContentValues();
                // Casts are needed because the tuple holds untyped values.
                values.put(KEY_POSITION, (Integer) position.getSecond());

                // update
                db.update(TABLE_NAME, values, KEY_ID + " = ?", new String[]{Long.toString((Long) position.getFirst())});
            }

            // set success
            db.setTransactionSuccessful();

        } finally {
            // Commits if marked successful, otherwise rolls back.
            db.endTransaction();
        }

        // return true as we moved the track
        return true;
    }
}
