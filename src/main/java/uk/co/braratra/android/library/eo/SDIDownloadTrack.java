package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An entry of the download queue (table sdidownloadtrack): a track (its sditrack row id) to
 * download, who asked for it, its place in the queue and how far it got.
 */
public class SDIDownloadTrack implements Serializable {

    private static final long serialVersionUID = -2694466215823511263L;

    public static final String TABLE_NAME = "sdidownloadtrack";

    /**
     * The states of an entry: queued, complete, downloading, failed, and failed for good (no
     * downloads left).
     */
    public static final int STATE_QUEUED = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_FAILED = -1;
    public static final int STATE_FAILED_NO_DOWNLOADS = -2;

    /**
     * Who put a track in the queue: the user, a purchase in the shop, or the app in the
     * background.
     */
    public enum DownloadSource {
        USER,
        STORE,
        BACKGROUND
    }

    private long id = -1;
    private long trackId;
    private long trackSdiId;
    private int state;
    private DownloadSource downloadSource;
    private long position;
    private long queuedDate;
    private long completedDate;

    public SDIDownloadTrack() {
    }

    public SDIDownloadTrack(final long trackId, final long trackSdiId, final DownloadSource downloadSource, final long position) {
        this.trackId = trackId;
        this.trackSdiId = trackSdiId;
        this.downloadSource = downloadSource;
        this.position = position;
        this.state = STATE_QUEUED;
        this.queuedDate = new Date().getTime();
    }

    // region table

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "trackid INTEGER, "
                + "tracksdiid INTEGER, "
                + "state INTEGER DEFAULT 0, "
                + "source TEXT, "
                + "position INTEGER DEFAULT 0, "
                + "queueddate INTEGER DEFAULT 0, "
                + "completeddate INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX IF NOT EXISTS sdidownloadtrack_track_index ON " + TABLE_NAME + " (trackid)");
    }

    // endregion

    // region entity

    public static SDIDownloadTrack fromCursor(final Cursor cursor) {
        final SDIDownloadTrack track = new SDIDownloadTrack();
        track.id = cursor.getLong(cursor.getColumnIndex("_id"));
        track.trackId = cursor.getLong(cursor.getColumnIndex("trackid"));
        track.trackSdiId = cursor.getLong(cursor.getColumnIndex("tracksdiid"));
        track.state = cursor.getInt(cursor.getColumnIndex("state"));
        final String source = cursor.getString(cursor.getColumnIndex("source"));
        track.downloadSource = source != null ? DownloadSource.valueOf(source) : null;
        track.position = cursor.getLong(cursor.getColumnIndex("position"));
        track.queuedDate = cursor.getLong(cursor.getColumnIndex("queueddate"));
        track.completedDate = cursor.getLong(cursor.getColumnIndex("completeddate"));
        return track;
    }

    private ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("trackid", trackId);
        values.put("tracksdiid", trackSdiId);
        values.put("state", state);
        values.put("source", downloadSource != null ? downloadSource.name() : null);
        values.put("position", position);
        values.put("queueddate", queuedDate);
        values.put("completeddate", completedDate);
        return values;
    }

    /**
     * Inserts the entry and keeps its new row id.
     *
     * @return The row id, or -1 when the insert failed.
     */
    public long insert(final SQLiteDatabase db) {
        id = db.insert(TABLE_NAME, "trackid", toContentValues());
        return id;
    }

    /**
     * @return True when the entry's row was found.
     */
    public boolean update(final SQLiteDatabase db) {
        return db.update(TABLE_NAME, toContentValues(), "_id=?", new String[] {Long.toString(id)}) > 0;
    }

    // endregion

    // region finding

    private static List<SDIDownloadTrack> load(final SQLiteDatabase db, final String selection, final String[] args) {
        final List<SDIDownloadTrack> tracks = new ArrayList<SDIDownloadTrack>();
        final Cursor cursor = db.query(TABLE_NAME, null, selection, args, null, null, "position, _id");
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                tracks.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return tracks;
    }

    /**
     * @return The queue entry of a track (its sditrack row id), or null.
     */
    public static SDIDownloadTrack getByTrackId(final SQLiteDatabase db, final long trackId) {
        final List<SDIDownloadTrack> tracks = load(db, "trackid=?", new String[] {Long.toString(trackId)});
        return tracks.isEmpty() ? null : tracks.get(0);
    }

    /**
     * @return The queue entry of a track by its sdi id, or null.
     */
    public static SDIDownloadTrack getByTrackSdiId(final SQLiteDatabase db, final long trackSdiId) {
        final List<SDIDownloadTrack> tracks = load(db, "tracksdiid=?", new String[] {Long.toString(trackSdiId)});
        return tracks.isEmpty() ? null : tracks.get(0);
    }

    /**
     * @return The entries from these sources, in queue order.
     */
    public static List<SDIDownloadTrack> getDownloadTracks(final SQLiteDatabase db, final DownloadSource[] sources) {
        return load(db, "source IN (" + SDITrack.placeholders(sources.length) + ")", sourceArgs(sources));
    }

    /**
     * @return The track ids of the entries in these states from these sources, in queue order.
     */
    public static List<Long> getTrackIds(final SQLiteDatabase db, final int[] states, final DownloadSource[] sources) {
        final List<Long> ids = new ArrayList<Long>();
        for (final SDIDownloadTrack track : load(db, stateSelection(states) + " AND source IN (" + SDITrack.placeholders(sources.length) + ")", concat(stateArgs(states), sourceArgs(sources)))) {
            ids.add(track.getTrackId());
        }
        return ids;
    }

    /**
     * @return The largest queue position in use, -1 for an empty queue.
     */
    public static long getLastPosition(final SQLiteDatabase db) {
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(position), -1) FROM " + TABLE_NAME, null);
    }

    /**
     * @return The smallest queue position in use, 0 for an empty queue.
     */
    public static long getFirstPosition(final SQLiteDatabase db) {
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MIN(position), 0) FROM " + TABLE_NAME, null);
    }

    /**
     * @return The query of the download queue list: the entries not yet complete (all entries
     * with includeComplete), with their track's title, version, number and cache state, release
     * title and cover and artist name, in queue order.
     */
    public static String buildQuery(final boolean includeComplete) {
        return "SELECT sdidownloadtrack._id AS _id, "
                + "sdidownloadtrack.trackid AS trackid, "
                + "sdidownloadtrack.tracksdiid AS tracksdiid, "
                + "sdidownloadtrack.state AS state, "
                + "sdidownloadtrack.source AS source, "
                + "sdidownloadtrack.position AS position, "
                + "sditrack.title AS title, "
                + "sditrack.version AS version, "
                + "sditrack.tracknumber AS tracknumber, "
                + "sditrack.sditrack_cachestate AS sditrack_cachestate, "
                + "sditrack.releaseid AS releaseid, "
                + "sdirelease.title AS sdirelease_title, "
                + "sdirelease.image AS image, "
                + "sdiartist.name AS name "
                + "FROM sdidownloadtrack "
                + "INNER JOIN sditrack ON sditrack._id = sdidownloadtrack.trackid "
                + "LEFT JOIN sdirelease ON sdirelease._id = sditrack.releaseid "
                + "LEFT JOIN sditrackartist ON sditrackartist.trackid = sditrack._id "
                + "LEFT JOIN sdiartist ON sdiartist._id = sditrackartist.artistid "
                + (includeComplete ? "" : "WHERE sdidownloadtrack.state <> " + STATE_COMPLETE + " ")
                + "GROUP BY sdidownloadtrack._id "
                + "ORDER BY sdidownloadtrack.position, sdidownloadtrack._id";
    }

    // endregion

    // region counting

    /**
     * @return How many entries from these sources are in one of these states.
     */
    public static int countDownloads(final SQLiteDatabase db, final int[] states, final DownloadSource[] sources) {
        return (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + stateSelection(states) + " AND source IN (" + SDITrack.placeholders(sources.length) + ")",
                concat(stateArgs(states), sourceArgs(sources)));
    }

    public static int countCompletedDownloads(final SQLiteDatabase db, final DownloadSource[] sources) {
        return countDownloads(db, new int[] {STATE_COMPLETE}, sources);
    }

    public static int countQueuedDownloads(final SQLiteDatabase db, final DownloadSource[] sources) {
        return countDownloads(db, new int[] {STATE_QUEUED}, sources);
    }

    public static int countFailedDownloads(final SQLiteDatabase db, final DownloadSource[] sources) {
        return countDownloads(db, new int[] {STATE_FAILED, STATE_FAILED_NO_DOWNLOADS}, sources);
    }

    /**
     * @return How many entries from these sources are still to download: queued or downloading (the
     * download notification's "entries still to download").
     */
    public static int countAllDownloads(final SQLiteDatabase db, final DownloadSource[] sources) {
        return countDownloads(db, new int[] {STATE_QUEUED, STATE_DOWNLOADING}, sources);
    }

    // endregion

    // region changing

    /**
     * Removes a track's entry.
     *
     * @return True when an entry was removed.
     */
    public static boolean deleteByTrackId(final long trackId, final SQLiteDatabase db) {
        return db.delete(TABLE_NAME, "trackid=?", new String[] {Long.toString(trackId)}) > 0;
    }

    /**
     * Removes the entries from these sources that are queued, downloading or failed.
     *
     * @return How many were removed.
     */
    public static int deleteQueuedDownloads(final SQLiteDatabase db, final DownloadSource[] sources) {
        return db.delete(TABLE_NAME, "state <> ? AND source IN (" + SDITrack.placeholders(sources.length) + ")", concat(new String[] {Integer.toString(STATE_COMPLETE)}, sourceArgs(sources)));
    }

    /**
     * Removes the complete entries from these sources.
     *
     * @return How many were removed.
     */
    public static int deleteCompletedDownloads(final SQLiteDatabase db, final DownloadSource[] sources) {
        return db.delete(TABLE_NAME, "state = ? AND source IN (" + SDITrack.placeholders(sources.length) + ")", concat(new String[] {Integer.toString(STATE_COMPLETE)}, sourceArgs(sources)));
    }

    /**
     * Puts a track's failed entry back in the queue.
     *
     * @return How many entries changed (0 or 1).
     */
    public static int restoreFailedDownload(final SQLiteDatabase db, final long trackId) {
        final ContentValues values = new ContentValues();
        values.put("state", STATE_QUEUED);
        return db.update(TABLE_NAME, values, "trackid = ? AND state < 0", new String[] {Long.toString(trackId)});
    }

    /**
     * Puts the failed entries from these sources back in the queue.
     *
     * @return How many entries changed.
     */
    public static int restoreFailedDownloads(final SQLiteDatabase db, final DownloadSource[] sources) {
        final ContentValues values = new ContentValues();
        values.put("state", STATE_QUEUED);
        return db.update(TABLE_NAME, values, "state < 0 AND source IN (" + SDITrack.placeholders(sources.length) + ")", sourceArgs(sources));
    }

    // endregion

    private static String stateSelection(final int[] states) {
        return "state IN (" + SDITrack.placeholders(states.length) + ")";
    }

    private static String[] stateArgs(final int[] states) {
        final String[] args = new String[states.length];
        for (int i = 0; i < states.length; i++) {
            args[i] = Integer.toString(states[i]);
        }
        return args;
    }

    private static String[] sourceArgs(final DownloadSource[] sources) {
        final String[] args = new String[sources.length];
        for (int i = 0; i < sources.length; i++) {
            args[i] = sources[i].name();
        }
        return args;
    }

    private static String[] concat(final String[] first, final String[] second) {
        final String[] args = new String[first.length + second.length];
        System.arraycopy(first, 0, args, 0, first.length);
        System.arraycopy(second, 0, args, first.length, second.length);
        return args;
    }

    // region properties

    public long getId() {
        return id;
    }

    /**
     * @return The sditrack row id of the entry's track.
     */
    public long getTrackId() {
        return trackId;
    }

    public long getTrackSdiId() {
        return trackSdiId;
    }

    public int getState() {
        return state;
    }

    public void setState(final int state) {
        this.state = state;
        if (state == STATE_COMPLETE) {
            completedDate = new Date().getTime();
        }
    }

    public DownloadSource getDownloadSource() {
        return downloadSource;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(final long position) {
        this.position = position;
    }

    public long getQueuedDate() {
        return queuedDate;
    }

    public long getCompletedDate() {
        return completedDate;
    }

    // endregion
}
