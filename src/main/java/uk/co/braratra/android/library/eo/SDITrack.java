package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.model.SDIYourMusicModel;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.util.SDIPlayableUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;

/**
 * A track of the local library (table sditrack): a locker (cloud) track of type 0, whose sdi id is
 * the shop's track id, or a device track of type 1, whose sdi id is its media store id. A track
 * belongs to one release (releaseid) and to its artists through {@link SDITrackArtist}.
 */
public class SDITrack extends SDIMusicItem {

    private static final long serialVersionUID = 2962410497123718357L;

    public static final String TABLE_NAME = "sditrack";

    /**
     * The share url of a track without one of its own: the store's search for its title.
     */
    private static final String SHARE_SEARCH_URL = "http://www.musicstore.example/search/query?search-term=";

    /**
     * Sort orders of the music lists (the sort selection dialog): by title, and by date added.
     */
    public static final int SORT_ORDER_TITLE = 20;
    public static final int SORT_ORDER_DATE_ADDED = 21;

    /**
     * How much of a track is stored on the device.
     */
    public enum CacheState {
        NO_TRACK_CACHED,
        PREVIEW_TRACK_CACHED,
        STREAM_TRACK_CACHED,
        DOWNLOAD_TRACK_CACHED;

        /**
         * @return The state named by the text, or the default for null or an unknown name.
         */
        public static CacheState fromString(final String value, final CacheState defaultCacheState) {
            if (value == null) {
                return defaultCacheState;
            }
            try {
                return valueOf(value);
            } catch (IllegalArgumentException e) {
                return defaultCacheState;
            }
        }

        /**
         * @return True when the whole track (a stream copy or a download) is stored.
         */
        public boolean isCached() {
            return equals(STREAM_TRACK_CACHED) || equals(DOWNLOAD_TRACK_CACHED);
        }

        public boolean isNotCached() {
            return !isCached();
        }
    }

    /**
     * A track loaded together with its release and artist (see {@link #getTaggedTracksForRelease}),
     * with what the track lists ask of it: whether it is bought, released, downloadable, playable.
     */
    public static class TaggedTrack extends SDITrack {

        private static final long serialVersionUID = -5339563564806624346L;

        private boolean releaseAvailable = true;

        public TaggedTrack() {
        }

        @Override
        protected SDITrack readFromCursor(final Cursor cursor) {
            super.readFromCursor(cursor);
            final int availableIndex = cursor.getColumnIndex("sdirelease_available");
            releaseAvailable = availableIndex == -1 || cursor.getInt(availableIndex) != 0;
            final int releaseDateIndex = cursor.getColumnIndex("releaseddate");
            if (releaseDateIndex != -1) {
                setReleaseDate(cursor.getString(releaseDateIndex));
            }
            return this;
        }

        /**
         * @return The playable domain of the track: 0 for a locker track, 1 for a device track.
         */
        public int getDomain() {
            return getFileType();
        }

        /**
         * @return The id the player knows the track by (its sdi id).
         */
        public long getEntityId() {
            return getSdiId();
        }

        /**
         * @return True for a track of the user's locker (bought).
         */
        public boolean isPurchased() {
            return getFileType() == 0;
        }

        /**
         * @return True when the track's release is still offered.
         */
        public boolean isAvailable() {
            return releaseAvailable;
        }

        /**
         * @return True for a locker track, which can be downloaded.
         */
        public boolean isDownloadable() {
            return getFileType() == 0;
        }

        /**
         * @return True for a device track, which plays only from its file.
         */
        public boolean isMediaRequired() {
            return getFileType() == 1;
        }

        /**
         * @return True if the track's file can be read now: the download folder is ready.
         */
        public boolean isMediaAvailable(final SDIStorageFolder primaryFolder, final SDIStorageFolder secondaryFolder, final SDIStorageFolderStatePortal portal, final boolean ignorePortal) {
            return ignorePortal || portal.isStorageFolderReady();
        }

        /**
         * @return True once the release date has passed.
         */
        public boolean isReleased() {
            return SDIRelease.isReleased(getRawReleaseDate());
        }

        /**
         * @return True once released, when the app can play the track's media type.
         */
        public boolean isReleasedAndSupported() {
            return isReleased() && SDITrackUtil.isSupportedMediaType(getMimeType());
        }

        /**
         * @return True if the track can be played now, with streaming and downloads enabled as
         * given.
         */
        public boolean isPlayable(final boolean streamingEnabled, final boolean downloadsEnabled, final SDIStorageFolderStatePortal portal, final boolean ignorePortal) {
            if (getFileType() == 1) {
                return ignorePortal || portal.isStorageFolderReady();
            }
            return SDIPlayableUtil.canPlayTrack(getFileType(), true, isReleasedAndSupported(), getCacheState(), true, true, portal, downloadsEnabled, streamingEnabled);
        }
    }

    private int trackNumber;
    private long duration;
    private String mimeType;
    private boolean streamable;
    private int explicit;
    private String cacheState;
    private long downloadDate;
    private long purchaseDate;
    private int remainingDownloads;
    private int playCount;
    private int isNew;
    private String clientId;
    private long fileSize;
    private long lastModified;
    private String fileName;
    private String directoryName;

    public SDITrack() {
        id = -1;
    }

    // region table

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "sdiid INTEGER, "
                + "tracktype INTEGER DEFAULT 0, "
                + "releaseid INTEGER, "
                + "title TEXT, "
                + "version TEXT, "
                + "tracknumber INTEGER, "
                + "duration INTEGER, "
                + "url TEXT, "
                + "shareurl TEXT, "
                + "track_media_type TEXT, "
                + "streamable INTEGER DEFAULT 0, "
                + "explicit INTEGER DEFAULT 0, "
                + "sditrack_cachestate TEXT, "
                + "downloaddate INTEGER DEFAULT 0, "
                + "purchasedate INTEGER DEFAULT 0, "
                + "remainingdownloads INTEGER DEFAULT 0, "
                + "playcount INTEGER DEFAULT 0, "
                + "new INTEGER DEFAULT 0, "
                + "clientid TEXT, "
                + "filesize INTEGER DEFAULT 0, "
                + "lastmodified INTEGER DEFAULT 0, "
                + "filename TEXT, "
                + "directoryname TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS sditrack_release_index ON " + TABLE_NAME + " (releaseid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS sditrack_sdiid_index ON " + TABLE_NAME + " (sdiid, tracktype)");
    }

    // endregion

    // region entity

    /**
     * Reads a track from a row of the sditrack table (columns by name).
     */
    protected SDITrack readFromCursor(final Cursor cursor) {
        setId(getLong(cursor, "_id"));
        setSdiId(getLong(cursor, "sdiid"));
        // a library track's track id is its shop id, as for the shop's items
        setTrackId(getSdiId());
        setFileType((int) getLong(cursor, "tracktype"));
        setReleaseId(getLong(cursor, "releaseid"));
        setTitle(getString(cursor, "title"));
        setVersion(getString(cursor, "version"));
        setTrackNumber((int) getLong(cursor, "tracknumber"));
        setDuration(getLong(cursor, "duration"));
        setUrl(getString(cursor, "url"));
        setShareUrl(getString(cursor, "shareurl"));
        setMimeType(getString(cursor, "track_media_type"));
        setStreamable(intToBoolean((int) getLong(cursor, "streamable")));
        setExplicit((int) getLong(cursor, "explicit"));
        cacheState = getString(cursor, "sditrack_cachestate");
        setDownloadDate(getLong(cursor, "downloaddate"));
        setPurchaseDate(getLong(cursor, "purchasedate"));
        setRemainingDownloads((int) getLong(cursor, "remainingdownloads"));
        playCount = (int) getLong(cursor, "playcount");
        setNew((int) getLong(cursor, "new"));
        setClientId(getString(cursor, "clientid"));
        setFileSize(getLong(cursor, "filesize"));
        setLastModified(getLong(cursor, "lastmodified"));
        fileName = getString(cursor, "filename");
        directoryName = getString(cursor, "directoryname");
        final int releaseSdiIdIndex = cursor.getColumnIndex("sdirelease_sdiid");
        if (releaseSdiIdIndex != -1) {
            setReleaseSdiId(cursor.getLong(releaseSdiIdIndex));
        }
        final int releaseTitleIndex = cursor.getColumnIndex("sdirelease_title");
        if (releaseTitleIndex != -1) {
            setReleaseTitle(cursor.getString(releaseTitleIndex));
        }
        final int imageIndex = cursor.getColumnIndex("image");
        if (imageIndex != -1) {
            setImageUrl(cursor.getString(imageIndex));
        }
        final int artistIdIndex = cursor.getColumnIndex("sdiartist_id");
        if (artistIdIndex != -1) {
            setArtistId(cursor.getLong(artistIdIndex));
        }
        final int artistNameIndex = cursor.getColumnIndex("sdiartist_name");
        if (artistNameIndex != -1) {
            setArtistName(cursor.getString(artistNameIndex));
        }
        return this;
    }

    private static long getLong(final Cursor cursor, final String column) {
        final int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static String getString(final Cursor cursor, final String column) {
        final int index = cursor.getColumnIndex(column);
        return index == -1 ? null : cursor.getString(index);
    }

    @Override
    ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("sdiid", getSdiId());
        values.put("tracktype", getFileType());
        values.put("releaseid", getReleaseId());
        values.put("title", getTitle());
        values.put("version", getVersion());
        values.put("tracknumber", trackNumber);
        values.put("duration", duration);
        values.put("url", getUrl());
        values.put("shareurl", getShareUrl());
        values.put("track_media_type", mimeType);
        values.put("streamable", booleanToInt(streamable));
        values.put("explicit", explicit);
        values.put("sditrack_cachestate", cacheState);
        values.put("downloaddate", downloadDate);
        values.put("purchasedate", purchaseDate);
        values.put("remainingdownloads", remainingDownloads);
        values.put("playcount", playCount);
        values.put("new", isNew);
        values.put("clientid", clientId);
        values.put("filesize", fileSize);
        values.put("lastmodified", lastModified);
        values.put("filename", fileName);
        values.put("directoryname", directoryName);
        return values;
    }

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    // endregion

    // region finding

    private static SDITrack findOne(final SQLiteDatabase db, final String selection, final String... args) {
        final Cursor cursor = db.query(TABLE_NAME, null, selection, args, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? new SDITrack().readFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return The track with this row id, or null.
     */
    public static SDITrack findById(final SQLiteDatabase db, final long id) {
        return findOne(db, "_id=?", Long.toString(id));
    }

    /**
     * @return The track of this type (0 locker, 1 device) with this sdi id, or null.
     */
    public static SDITrack findBySdiId(final SQLiteDatabase db, final long sdiId, final int trackType) {
        return findOne(db, "sdiid=? AND tracktype=?", Long.toString(sdiId), Integer.toString(trackType));
    }

    /**
     * @return The row id of the track of this type with this sdi id, or -1.
     */
    public static long findIdBySdiId(final SQLiteDatabase db, final long sdiId, final int trackType) {
        final Cursor cursor = db.query(TABLE_NAME, new String[] {"_id"}, "sdiid=? AND tracktype=?", new String[] {Long.toString(sdiId), Integer.toString(trackType)}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
        } finally {
            cursor.close();
        }
    }

    public static boolean exists(final SQLiteDatabase db, final long sdiId, final int trackType) {
        return findIdBySdiId(db, sdiId, trackType) != -1L;
    }

    /**
     * @return The tracks of a release, in track number order.
     */
    public static List<SDITrack> getAllTracksForRelease(final SQLiteDatabase db, final long releaseId) {
        return loadTracks(db, "releaseid=?", new String[] {Long.toString(releaseId)});
    }

    /**
     * @return The tracks of a release that can be played: stored on the device, or streamable.
     */
    public static List<SDITrack> getPlayableTracksForRelease(final SQLiteDatabase db, final long releaseId) {
        return loadTracks(db, "releaseid=? AND (tracktype=1 OR streamable=1 OR sditrack_cachestate IN (?, ?))",
                new String[] {Long.toString(releaseId), CacheState.STREAM_TRACK_CACHED.name(), CacheState.DOWNLOAD_TRACK_CACHED.name()});
    }

    private static List<SDITrack> loadTracks(final SQLiteDatabase db, final String selection, final String[] args) {
        final List<SDITrack> tracks = new ArrayList<SDITrack>();
        final Cursor cursor = db.query(TABLE_NAME, null, selection, args, null, null, "tracknumber, _id");
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                tracks.add(new SDITrack().readFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return tracks;
    }

    private static final String TAGGED_TRACK_QUERY = "SELECT sditrack.*, "
            + "sdirelease.sdiid AS sdirelease_sdiid, "
            + "sdirelease.title AS sdirelease_title, "
            + "sdirelease.image AS image, "
            + "sdirelease.releaseddate AS releaseddate, "
            + "sdirelease.sdirelease_available AS sdirelease_available, "
            + "sdiartist._id AS sdiartist_id, "
            + "sdiartist.name AS sdiartist_name "
            + "FROM sditrack "
            + "LEFT JOIN sdirelease ON sdirelease._id = sditrack.releaseid "
            + "LEFT JOIN sditrackartist ON sditrackartist.trackid = sditrack._id "
            + "LEFT JOIN sdiartist ON sdiartist._id = sditrackartist.artistid ";

    private static List<TaggedTrack> loadTaggedTracks(final SQLiteDatabase db, final String where, final String[] args) {
        final List<TaggedTrack> tracks = new ArrayList<TaggedTrack>();
        final Cursor cursor = db.rawQuery(TAGGED_TRACK_QUERY + where + " GROUP BY sditrack._id ORDER BY sditrack.tracknumber, sditrack._id", args);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                final TaggedTrack track = new TaggedTrack();
                track.readFromCursor(cursor);
                tracks.add(track);
            }
        } finally {
            cursor.close();
        }
        return tracks;
    }

    /**
     * @return The tracks of a release with their release and artist, in track number order.
     */
    public static List<TaggedTrack> getTaggedTracksForRelease(final SQLiteDatabase db, final long releaseId) {
        return loadTaggedTracks(db, "WHERE sditrack.releaseid=?", new String[] {Long.toString(releaseId)});
    }

    /**
     * @return The streamable tracks of a release with their release and artist.
     */
    public static List<TaggedTrack> findStreamableTracks(final SQLiteDatabase db, final long releaseId) {
        return loadTaggedTracks(db, "WHERE sditrack.releaseid=? AND sditrack.streamable=1", new String[] {Long.toString(releaseId)});
    }

    /**
     * @return The track with this row id with its release and artist, or null.
     */
    public static TaggedTrack getTaggedTrack(final SQLiteDatabase db, final long id) {
        final List<TaggedTrack> tracks = loadTaggedTracks(db, "WHERE sditrack._id=?", new String[] {Long.toString(id)});
        return tracks.isEmpty() ? null : tracks.get(0);
    }

    /**
     * @return The tracks of one type: 0 locker tracks, 1 device tracks (all columns).
     */
    public static Cursor query(final SQLiteDatabase db, final int trackType) {
        return db.query(TABLE_NAME, null, "tracktype=?", new String[] {Integer.toString(trackType)}, null, null, null);
    }

    /**
     * @return The tracks of a release (all columns).
     */
    public static Cursor queryTracksForRelease(final SQLiteDatabase db, final long releaseId) {
        return db.query(TABLE_NAME, null, "releaseid=?", new String[] {Long.toString(releaseId)}, null, null, "tracknumber");
    }

    /**
     * @return The row ids (column 0) of the locker tracks stored on the device, all of them,
     * sorted by title, or by date added for {@link #SORT_ORDER_DATE_ADDED}; with includeLocal the
     * device tracks too, with includeUncached the tracks not stored too.
     */
    public static Cursor queryTrackIds(final SQLiteDatabase db, final int sortOrder, final boolean includeLocal, final boolean includeUncached) {
        final StringBuilder where = new StringBuilder("1=1");
        final List<String> args = new ArrayList<String>();
        if (!includeLocal) {
            where.append(" AND tracktype=0");
        }
        if (!includeUncached) {
            where.append(" AND (tracktype=1 OR sditrack_cachestate IN (?, ?))");
            args.add(CacheState.STREAM_TRACK_CACHED.name());
            args.add(CacheState.DOWNLOAD_TRACK_CACHED.name());
        }
        final String order = sortOrder == SORT_ORDER_DATE_ADDED ? "purchasedate DESC, lastmodified DESC, _id DESC" : "title COLLATE NOCASE, _id";
        return db.query(TABLE_NAME, new String[] {"_id"}, where.toString(), args.toArray(new String[args.size()]), null, null, order);
    }

    /**
     * @return The row ids of the tracks of these releases.
     */
    public static long[] getTrackIdsForReleases(final SQLiteDatabase db, final long[] releaseIds) {
        final List<Long> ids = new ArrayList<Long>();
        final Cursor cursor = db.rawQuery("SELECT _id FROM sditrack WHERE releaseid IN (" + placeholders(releaseIds.length) + ")", toArgs(releaseIds));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        final long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * @return How many tracks these releases have.
     */
    public static int countTracksForReleases(final SQLiteDatabase db, final long[] releaseIds) {
        return (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sditrack WHERE releaseid IN (" + placeholders(releaseIds.length) + ")", toArgs(releaseIds));
    }

    /**
     * @return The ids of the releases of these tracks, each once.
     */
    public static List<Long> getReleaseIds(final SQLiteDatabase db, final long[] trackIds) {
        final Set<Long> ids = new LinkedHashSet<Long>();
        final Cursor cursor = db.rawQuery("SELECT DISTINCT releaseid FROM sditrack WHERE _id IN (" + placeholders(trackIds.length) + ")", toArgs(trackIds));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<Long>(ids);
    }

    /**
     * Counts, for each of the releases, its tracks in one of the cache states that are in the
     * download queue from one of the sources.
     *
     * @return Release id to track count; releases without such tracks are left out.
     */
    public static Map<Long, Integer> getCacheStateTrackCounts(final SQLiteDatabase db, final long[] releaseIds, final CacheState[] cacheStates, final SDIDownloadTrack.DownloadSource[] sources) {
        final List<String> args = new ArrayList<String>();
        for (final long releaseId : releaseIds) {
            args.add(Long.toString(releaseId));
        }
        for (final CacheState cacheState : cacheStates) {
            args.add(cacheState.name());
        }
        for (final SDIDownloadTrack.DownloadSource source : sources) {
            args.add(source.name());
        }
        final String sql = "SELECT sditrack.releaseid, COUNT(*) FROM sditrack "
                + "WHERE sditrack.releaseid IN (" + placeholders(releaseIds.length) + ") "
                + "AND IFNULL(sditrack.sditrack_cachestate, '" + CacheState.NO_TRACK_CACHED.name() + "') IN (" + placeholders(cacheStates.length) + ") "
                + "AND sditrack._id IN (SELECT trackid FROM " + SDIDownloadTrack.TABLE_NAME + " WHERE source IN (" + placeholders(sources.length) + ")) "
                + "GROUP BY sditrack.releaseid";
        final Map<Long, Integer> counts = new HashMap<Long, Integer>();
        final Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                counts.put(cursor.getLong(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return counts;
    }

    static String placeholders(final int count) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }

    static String[] toArgs(final long[] values) {
        final String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = Long.toString(values[i]);
        }
        return args;
    }

    // endregion

    // region list queries

    /**
     * Columns of the library track lists (the music track list, search, all tracks), in this
     * order: 0 _id, 1 sdiid, 2 title, 3 releaseid, 4 sdirelease_sdiid, 5 tracktype,
     * 6 sdirelease_title, 7 tracknumber, 8 image (release cover), 9 name (artist), 10 sdiartist_id,
     * 11 duration, 12 releaseddate, 13 url, 14 sdiartist_sdiid, 15 sditrack_cachestate,
     * 16 version, 17 track_media_type, 18 shareurl, 19 sdirelease_available, 20 streamable,
     * 21 explicit, 22 remainingdownloads, 23 sditrack_id.
     */
    private static final String LIBRARY_COLUMNS = "sditrack._id AS _id, "
            + "sditrack.sdiid AS sdiid, "
            + "sditrack.title AS title, "
            + "sditrack.releaseid AS releaseid, "
            + "sdirelease.sdiid AS sdirelease_sdiid, "
            + "sditrack.tracktype AS tracktype, "
            + "sdirelease.title AS sdirelease_title, "
            + "sditrack.tracknumber AS tracknumber, "
            + "sdirelease.image AS image, "
            + "sdiartist.name AS name, "
            + "sdiartist._id AS sdiartist_id, "
            + "sditrack.duration AS duration, "
            + "sdirelease.releaseddate AS releaseddate, "
            + "sditrack.url AS url, "
            + "sdiartist.sdiid AS sdiartist_sdiid, "
            + "sditrack.sditrack_cachestate AS sditrack_cachestate, "
            + "sditrack.version AS version, "
            + "sditrack.track_media_type AS track_media_type, "
            + "sditrack.shareurl AS shareurl, "
            + "sdirelease.sdirelease_available AS sdirelease_available, "
            + "sditrack.streamable AS streamable, "
            + "sditrack.explicit AS explicit, "
            + "sditrack.remainingdownloads AS remainingdownloads, "
            + "sditrack._id AS sditrack_id ";

    /**
     * Columns of the top and latest track lists, in this order: 0 _id, 1 sdiid, 2 title,
     * 3 releaseid, 4 sdirelease_sdiid, 5 tracktype, 6 name (artist), 7 duration, 8 image (release
     * cover), 9 sdiartist_sdiid, 10 url (release), 11 version, 12 track_media_type, 13 shareurl,
     * 14 tracknumber, 15 sditrack_cachestate, 16 sdirelease_title, 17 sdiartist_id,
     * 18 downloaddate, 19 sdirelease_available, 20 streamable, 21 explicit.
     */
    private static final String TOP_COLUMNS = "sditrack._id AS _id, "
            + "sditrack.sdiid AS sdiid, "
            + "sditrack.title AS title, "
            + "sditrack.releaseid AS releaseid, "
            + "sdirelease.sdiid AS sdirelease_sdiid, "
            + "sditrack.tracktype AS tracktype, "
            + "sdiartist.name AS name, "
            + "sditrack.duration AS duration, "
            + "sdirelease.image AS image, "
            + "sdiartist.sdiid AS sdiartist_sdiid, "
            + "sdirelease.url AS url, "
            + "sditrack.version AS version, "
            + "sditrack.track_media_type AS track_media_type, "
            + "sditrack.shareurl AS shareurl, "
            + "sditrack.tracknumber AS tracknumber, "
            + "sditrack.sditrack_cachestate AS sditrack_cachestate, "
            + "sdirelease.title AS sdirelease_title, "
            + "sdiartist._id AS sdiartist_id, "
            + "sditrack.downloaddate AS downloaddate, "
            + "sdirelease.sdirelease_available AS sdirelease_available, "
            + "sditrack.streamable AS streamable, "
            + "sditrack.explicit AS explicit ";

    /**
     * Columns of an artist's track list, in this order: 0 _id, 1 sdiid, 2 title, 3 releaseid,
     * 4 sdirelease_sdiid, 5 tracktype, 6 sdirelease_title, 7 tracknumber, 8 image (release cover),
     * 9 version, 10 duration, 11 releaseddate, 12 url, 13 track_media_type, 14 streamable,
     * 15 sditrack_cachestate, 16 sdirelease_available.
     */
    private static final String ARTIST_TRACK_COLUMNS = "sditrack._id AS _id, "
            + "sditrack.sdiid AS sdiid, "
            + "sditrack.title AS title, "
            + "sditrack.releaseid AS releaseid, "
            + "sdirelease.sdiid AS sdirelease_sdiid, "
            + "sditrack.tracktype AS tracktype, "
            + "sdirelease.title AS sdirelease_title, "
            + "sditrack.tracknumber AS tracknumber, "
            + "sdirelease.image AS image, "
            + "sditrack.version AS version, "
            + "sditrack.duration AS duration, "
            + "sdirelease.releaseddate AS releaseddate, "
            + "sditrack.url AS url, "
            + "sditrack.track_media_type AS track_media_type, "
            + "sditrack.streamable AS streamable, "
            + "sditrack.sditrack_cachestate AS sditrack_cachestate, "
            + "sdirelease.sdirelease_available AS sdirelease_available ";

    private static final String JOINS = "FROM sditrack "
            + "LEFT JOIN sdirelease ON sdirelease._id = sditrack.releaseid "
            + "LEFT JOIN sditrackartist ON sditrackartist.trackid = sditrack._id "
            + "LEFT JOIN sdiartist ON sdiartist._id = sditrackartist.artistid ";

    private static final String CACHED_STATES = "('" + CacheState.STREAM_TRACK_CACHED.name() + "', '" + CacheState.DOWNLOAD_TRACK_CACHED.name() + "')";

    /**
     * @return True if the filters of the music lists (the preferences' library filter and your
     * music's filter) ask for the items stored on the device only.
     */
    public static boolean isOfflineOnly(final int libraryFilter, final int yourMusicFilter) {
        return (libraryFilter & SDIPreferencesModel.LIBRARY_FILTER_OFFLINE_ONLY) != 0 || (yourMusicFilter & SDIYourMusicModel.YOUR_MUSIC_FILTER_ON_DEVICE_ONLY) != 0;
    }

    /**
     * @return True if the preferences' library filter asks for the device's own music too.
     */
    public static boolean isLocalMusicIncluded(final int libraryFilter) {
        return (libraryFilter & SDIPreferencesModel.LIBRARY_FILTER_LOCAL_MUSIC) != 0;
    }

    /**
     * The library filter: with cachedOnly only the tracks stored on the device (and the device's
     * own tracks), without includeLocal no device tracks.
     */
    private static String libraryWhere(final boolean cachedOnly, final boolean includeLocal) {
        final StringBuilder where = new StringBuilder("WHERE 1=1 ");
        if (cachedOnly) {
            where.append("AND (sditrack.tracktype=1 OR sditrack.sditrack_cachestate IN ").append(CACHED_STATES).append(") ");
        }
        if (!includeLocal) {
            where.append("AND sditrack.tracktype=0 ");
        }
        return where.toString();
    }

    /**
     * @return The query of the music track list (columns as in the library lists): sorted by
     * title, or by date added for {@link #SORT_ORDER_DATE_ADDED}; with offlineOnly only the tracks
     * stored on the device; with includeLocalMusic the device's own tracks too.
     */
    public static String getMusicTracksQuery(final int sortOrder, final boolean offlineOnly, final boolean includeLocalMusic) {
        final String order = sortOrder == SORT_ORDER_DATE_ADDED ? "sditrack.purchasedate DESC, sditrack.lastmodified DESC, sditrack._id DESC" : "sditrack.title COLLATE NOCASE, sditrack._id";
        return "SELECT " + LIBRARY_COLUMNS + JOINS + libraryWhere(offlineOnly, includeLocalMusic) + "GROUP BY sditrack._id ORDER BY " + order;
    }

    /**
     * @return The library tracks (columns as in the library lists), filtered by the preferences'
     * library filter (and to the tracks stored on the device without includeUncached), at most
     * limit of them (all when limit <= 0).
     */
    public static Cursor queryTracks(final SQLiteDatabase db, final int limit, final int libraryFilter, final boolean includeUncached) {
        final String where = libraryWhere(isOfflineOnly(libraryFilter, 0) || !includeUncached, isLocalMusicIncluded(libraryFilter));
        return db.rawQuery("SELECT " + LIBRARY_COLUMNS + JOINS + where + "GROUP BY sditrack._id ORDER BY sditrack.title COLLATE NOCASE"
                + (limit > 0 ? " LIMIT " + limit : ""), null);
    }

    /**
     * @return The track with this row id (columns as in the library lists).
     */
    public static Cursor queryTrack(final SQLiteDatabase db, final long id) {
        return db.rawQuery("SELECT " + LIBRARY_COLUMNS + JOINS + "WHERE sditrack._id = ? GROUP BY sditrack._id", new String[] {Long.toString(id)});
    }

    /**
     * @return All library tracks (columns as in the library lists), filtered as the music lists
     * are.
     */
    public static Cursor queryAllTracks(final SQLiteDatabase db, final int libraryFilter, final boolean includeUncached) {
        return queryTracks(db, 0, libraryFilter, includeUncached);
    }

    /**
     * @return The search of the library tracks by title, version, artist or release title (columns
     * as in the library lists) and its arguments; with offlineOnly or onDeviceOnly only the tracks
     * stored on the device.
     */
    public static JSATuple<String, String[]> buildSearchQuery(final String query, final boolean offlineOnly, final boolean onDeviceOnly) {
        return buildLibrarySearchQuery(query, offlineOnly || onDeviceOnly, true);
    }

    /**
     * @return The search as {@link #buildSearchQuery(String, boolean, boolean)}, filtered by the
     * music lists' filters (the preferences' library filter and your music's filter).
     */
    public static JSATuple<String, String[]> buildSearchQuery(final String query, final int libraryFilter, final int yourMusicFilter) {
        return buildLibrarySearchQuery(query, isOfflineOnly(libraryFilter, yourMusicFilter), isLocalMusicIncluded(libraryFilter));
    }

    private static JSATuple<String, String[]> buildLibrarySearchQuery(final String query, final boolean cachedOnly, final boolean includeLocal) {
        final String like = "%" + (query != null ? query : "") + "%";
        final String sql = "SELECT " + LIBRARY_COLUMNS + JOINS + libraryWhere(cachedOnly, includeLocal)
                + "AND (sditrack.title LIKE ? OR sditrack.version LIKE ? OR sdiartist.name LIKE ? OR sdirelease.title LIKE ?) "
                + "GROUP BY sditrack._id ORDER BY sditrack.title COLLATE NOCASE";
        return new JSATuple<String, String[]>(sql, new String[] {like, like, like, like});
    }

    /**
     * @return The most played tracks (columns as in the top lists), at most limit of them.
     */
    public static Cursor queryTopTracks(final SQLiteDatabase db, final int limit) {
        return db.rawQuery("SELECT " + TOP_COLUMNS + JOINS + "WHERE sditrack.playcount > 0 GROUP BY sditrack._id ORDER BY sditrack.playcount DESC, sditrack._id DESC LIMIT ?",
                new String[] {Integer.toString(limit)});
    }

    /**
     * @return The tracks downloaded last (columns as in the top lists), at most limit of them.
     */
    public static Cursor queryLatestTracks(final SQLiteDatabase db, final int limit) {
        return db.rawQuery("SELECT " + TOP_COLUMNS + JOINS + "WHERE sditrack.downloaddate > 0 GROUP BY sditrack._id ORDER BY sditrack.downloaddate DESC, sditrack._id DESC LIMIT ?",
                new String[] {Integer.toString(limit)});
    }

    /**
     * @return The tracks of an artist (columns as in the artist track list), by release and track
     * number.
     */
    public static Cursor queryArtistTracks(final SQLiteDatabase db, final long artistId) {
        return db.rawQuery("SELECT " + ARTIST_TRACK_COLUMNS
                        + "FROM sditrack "
                        + "INNER JOIN sditrackartist ON sditrackartist.trackid = sditrack._id "
                        + "LEFT JOIN sdirelease ON sdirelease._id = sditrack.releaseid "
                        + "WHERE sditrackartist.artistid = ? "
                        + "ORDER BY sdirelease.title COLLATE NOCASE, sditrack.tracknumber",
                new String[] {Long.toString(artistId)});
    }

    // endregion

    // region deleting

    /**
     * Deletes the track's row (not its artist links).
     */
    public static boolean delete(final long id, final SQLiteDatabase db) {
        return db.delete(TABLE_NAME, "_id=?", new String[] {Long.toString(id)}) > 0;
    }

    // endregion

    // region values

    public static boolean intToBoolean(final int value) {
        return value != 0;
    }

    public static int booleanToInt(final boolean value) {
        return value ? 1 : 0;
    }

    /**
     * @return The share url of a release's track: the release url with the track number (two
     * digits) as its "h" parameter; null without a release url.
     */
    public static String buildShareUrl(final String releaseUrl, final String trackNumber) {
        if (TextUtils.isEmpty(releaseUrl)) {
            return null;
        }
        final String number = trackNumber == null ? "" : (trackNumber.length() < 2 ? "0" + trackNumber : trackNumber);
        return releaseUrl + (releaseUrl.contains("?") ? "&" : "?") + "h=" + number;
    }

    /**
     * @return The share url of a track without one of its own: the store's search for its title.
     */
    public static String getShareUrl(final String trackTitle, final String apiTrackId) {
        return SCMServerConfig.resolveUrl(SHARE_SEARCH_URL + Uri.encode(trackTitle != null ? trackTitle : apiTrackId));
    }

    /**
     * @return The client id of a device track's file type, its upper case extension ("MP3").
     */
    public static String getClientId(final String fileType) {
        return fileType != null ? fileType.toUpperCase(Locale.US) : null;
    }

    // endregion

    // region properties

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(final int trackNumber) {
        this.trackNumber = trackNumber;
    }

    /**
     * @return The duration in seconds.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
    }

    /**
     * @return The media (mime) type of the track's file.
     */
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isStreamable() {
        return streamable;
    }

    public void setStreamable(final boolean streamable) {
        this.streamable = streamable;
    }

    public int getExplicit() {
        return explicit;
    }

    public void setExplicit(final int explicit) {
        this.explicit = explicit;
    }

    public boolean isExplicit() {
        return intToBoolean(explicit);
    }

    /**
     * @return The stored cache state, {@link CacheState#NO_TRACK_CACHED} when none is stored.
     */
    public CacheState getCacheState() {
        return getCacheState(CacheState.NO_TRACK_CACHED);
    }

    public CacheState getCacheState(final CacheState defaultCacheState) {
        return CacheState.fromString(cacheState, defaultCacheState);
    }

    public void setCacheState(final CacheState cacheState) {
        this.cacheState = cacheState != null ? cacheState.name() : null;
    }

    public boolean isCached() {
        return getCacheState().isCached();
    }

    /**
     * @return The track's own title (the track lists show a track's track title).
     */
    @Override
    public String getTrackTitle() {
        return getTitle();
    }

    /**
     * @return The track's own version.
     */
    @Override
    public String getTrackVersion() {
        return getVersion();
    }

    public long getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(final long downloadDate) {
        this.downloadDate = downloadDate;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(final long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public int getRemainingDownloads() {
        return remainingDownloads;
    }

    public void setRemainingDownloads(final int remainingDownloads) {
        this.remainingDownloads = remainingDownloads;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(final int playCount) {
        this.playCount = playCount;
    }

    public int getNew() {
        return isNew;
    }

    public void setNew(final int isNew) {
        this.isNew = isNew;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(final long fileSize) {
        this.fileSize = fileSize;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(final long lastModified) {
        this.lastModified = lastModified;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    /**
     * @param directoryName The track's folder: for a device track the absolute folder the media
     *                      store found its file in.
     */
    public void setDirectoryName(final String directoryName) {
        this.directoryName = directoryName;
    }

    // endregion
}
