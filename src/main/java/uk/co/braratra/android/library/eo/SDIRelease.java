package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nz.co.jsalibrary.android.tuple.JSATuple;

/**
 * A release of the local library (table sdirelease): a locker (cloud) release of type 0, whose sdi
 * id is the shop's release id, or a device album of type 1, whose sdi id is its media store album
 * id. Its artists are linked through {@link SDIReleaseArtist}, its tracks point at it.
 */
public class SDIRelease extends SDIMusicItem {

    private static final long serialVersionUID = -3920216066071963380L;

    public static final String TABLE_NAME = "sdirelease";

    /**
     * Cache levels of a release, from fully downloaded down to nothing cached.
     */
    public enum CacheState {

        /* members */
        ALL_DOWNLOAD_TRACKS_CACHED,
        ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED,
        ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED,
        NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED,;

        /* helpers */
        public static CacheState parseCacheState(final String stringValue, final CacheState defaultValueIfNull) {
            if (stringValue == null) {
                return defaultValueIfNull;
            }
            try {
                return CacheState.valueOf(stringValue);
            } catch (IllegalArgumentException e) {
                return defaultValueIfNull;
            }
        }

        /* public api */
        public boolean isUncached() {
            return equals(NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
        }

        /**
         * True for every state except NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED.
         */
        public boolean isAnyCached() {
            return equals(ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED) || equals(ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED) || equals(ALL_DOWNLOAD_TRACKS_CACHED);
        }

        public boolean isStreamOrDownloadFullyCached() {
            return equals(ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED) || equals(ALL_DOWNLOAD_TRACKS_CACHED);
        }

        public boolean isFullyDownloaded() {
            return equals(ALL_DOWNLOAD_TRACKS_CACHED);
        }
    }

    private String coverPath;
    private int explicit;
    private int multipleArtists;
    private boolean available = true;
    private String cacheState;
    private long purchaseDate;
    private long downloadDate;
    private long lastModified;
    private int isNew;

    public SDIRelease() {
        id = -1;
    }

    // region table

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "sdiid INTEGER, "
                + "releasetype INTEGER DEFAULT 0, "
                + "title TEXT, "
                + "version TEXT, "
                + "url TEXT, "
                + "image TEXT, "
                + "coverpath TEXT, "
                + "label TEXT, "
                + "explicit INTEGER DEFAULT 0, "
                + "multipleartists INTEGER DEFAULT 0, "
                + "releaseddate TEXT, "
                + "purchasedate INTEGER DEFAULT 0, "
                + "downloaddate INTEGER DEFAULT 0, "
                + "lastmodified INTEGER DEFAULT 0, "
                + "new INTEGER DEFAULT 0, "
                + "sdirelease_available INTEGER DEFAULT 1, "
                + "sdirelease_cachestate TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS sdirelease_sdiid_index ON " + TABLE_NAME + " (sdiid, releasetype)");
    }

    // endregion

    // region entity

    private SDIRelease readFromCursor(final Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setSdiId(cursor.getLong(cursor.getColumnIndex("sdiid")));
        setFileType(cursor.getInt(cursor.getColumnIndex("releasetype")));
        setTitle(cursor.getString(cursor.getColumnIndex("title")));
        setVersion(cursor.getString(cursor.getColumnIndex("version")));
        setUrl(cursor.getString(cursor.getColumnIndex("url")));
        setImageUrl(cursor.getString(cursor.getColumnIndex("image")));
        coverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
        setLabel(cursor.getString(cursor.getColumnIndex("label")));
        explicit = cursor.getInt(cursor.getColumnIndex("explicit"));
        multipleArtists = cursor.getInt(cursor.getColumnIndex("multipleartists"));
        setReleaseDate(cursor.getString(cursor.getColumnIndex("releaseddate")));
        purchaseDate = cursor.getLong(cursor.getColumnIndex("purchasedate"));
        downloadDate = cursor.getLong(cursor.getColumnIndex("downloaddate"));
        lastModified = cursor.getLong(cursor.getColumnIndex("lastmodified"));
        isNew = cursor.getInt(cursor.getColumnIndex("new"));
        available = cursor.getInt(cursor.getColumnIndex("sdirelease_available")) != 0;
        cacheState = cursor.getString(cursor.getColumnIndex("sdirelease_cachestate"));
        return this;
    }

    @Override
    ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("sdiid", getSdiId());
        values.put("releasetype", getFileType());
        values.put("title", getTitle());
        values.put("version", getVersion());
        values.put("url", getUrl());
        values.put("image", getImageUrl());
        values.put("coverpath", coverPath);
        values.put("label", getLabel());
        values.put("explicit", explicit);
        values.put("multipleartists", multipleArtists);
        values.put("releaseddate", getReleaseDate());
        values.put("purchasedate", purchaseDate);
        values.put("downloaddate", downloadDate);
        values.put("lastmodified", lastModified);
        values.put("new", isNew);
        values.put("sdirelease_available", available ? 1 : 0);
        values.put("sdirelease_cachestate", cacheState);
        return values;
    }

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    private static SDIRelease findOne(final SQLiteDatabase db, final String selection, final String... args) {
        final Cursor cursor = db.query(TABLE_NAME, null, selection, args, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? new SDIRelease().readFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return The release with this row id, or null.
     */
    public static SDIRelease findById(final SQLiteDatabase db, final long id) {
        return findOne(db, "_id=?", Long.toString(id));
    }

    /**
     * @return The release of this type (0 locker, 1 device) with this sdi id, or null.
     */
    public static SDIRelease findBySdiId(final SQLiteDatabase db, final long sdiId, final int releaseType) {
        return findOne(db, "sdiid=? AND releasetype=?", Long.toString(sdiId), Integer.toString(releaseType));
    }

    /**
     * @return The releases of one type: 0 locker releases, 1 device albums (all columns).
     */
    public static Cursor query(final SQLiteDatabase db, final int releaseType) {
        return db.query(TABLE_NAME, null, "releasetype=?", new String[] {Integer.toString(releaseType)}, null, null, null);
    }

    /**
     * @return All releases (all columns).
     */
    public static Cursor queryAll(final SQLiteDatabase db) {
        return db.query(TABLE_NAME, null, null, null, null, null, null);
    }

    /**
     * Deletes the release's row (not its artist links).
     */
    public static boolean delete(final long id, final SQLiteDatabase db) {
        return db.delete(TABLE_NAME, "_id=?", new String[] {Long.toString(id)}) > 0;
    }

    /**
     * Brings the releases in line with their artist links: removes the links of releases that no
     * longer exist and marks the releases with more than one artist.
     */
    public static void tidyUp(final SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + SDIReleaseArtist.TABLE_NAME + " WHERE releaseid NOT IN (SELECT _id FROM " + TABLE_NAME + ")");
        db.execSQL("UPDATE " + TABLE_NAME + " SET multipleartists = "
                + "(CASE WHEN (SELECT COUNT(DISTINCT artistid) FROM " + SDIReleaseArtist.TABLE_NAME + " WHERE " + SDIReleaseArtist.TABLE_NAME + ".releaseid = " + TABLE_NAME + "._id) > 1 THEN 1 ELSE 0 END)");
    }

    // endregion

    // region list queries

    /**
     * Columns of the release lists, in this order: 0 title, 1 name (artist), 2 sdiartist_id, 3 _id,
     * 4 sdiid, 5 releasetype, 6 version, 7 sdirelease_cachestate, 8 sdirelease_available,
     * 9 purchasedate, 10 url, 11 releaseddate, 12 image, 13 multipleartists, 14 explicit,
     * 15 sdirelease_id (the row id again, as the release adapters and action mode read it).
     */
    private static final String LIST_COLUMNS = "sdirelease.title AS title, "
            + "sdiartist.name AS name, "
            + "sdiartist._id AS sdiartist_id, "
            + "sdirelease._id AS _id, "
            + "sdirelease.sdiid AS sdiid, "
            + "sdirelease.releasetype AS releasetype, "
            + "sdirelease.version AS version, "
            + "sdirelease.sdirelease_cachestate AS sdirelease_cachestate, "
            + "sdirelease.sdirelease_available AS sdirelease_available, "
            + "sdirelease.purchasedate AS purchasedate, "
            + "sdirelease.url AS url, "
            + "sdirelease.releaseddate AS releaseddate, "
            + "sdirelease.image AS image, "
            + "sdirelease.multipleartists AS multipleartists, "
            + "sdirelease.explicit AS explicit, "
            + "sdirelease._id AS sdirelease_id ";

    private static final String LIST_JOINS = "FROM sdirelease "
            + "LEFT JOIN sdireleaseartist ON sdireleaseartist.releaseid = sdirelease._id "
            + "LEFT JOIN sdiartist ON sdiartist._id = sdireleaseartist.artistid ";

    private static String listWhere(final boolean cachedOnly, final boolean includeLocal) {
        final StringBuilder where = new StringBuilder("WHERE 1=1 ");
        if (cachedOnly) {
            where.append("AND (sdirelease.releasetype=1 OR IFNULL(sdirelease.sdirelease_cachestate, '")
                    .append(CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED.name()).append("') <> '")
                    .append(CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED.name()).append("') ");
        }
        if (!includeLocal) {
            where.append("AND sdirelease.releasetype=0 ");
        }
        return where.toString();
    }

    /**
     * @return The query of the release list (columns as in the release lists): sorted by title, or
     * by purchase date for {@link SDITrack#SORT_ORDER_DATE_ADDED}; with offlineOnly only releases
     * with tracks on the device; with includeLocalMusic the device's albums too.
     */
    public static String createQuery(final int sortOrder, final boolean offlineOnly, final boolean includeLocalMusic) {
        final String order = sortOrder == SDITrack.SORT_ORDER_DATE_ADDED ? "sdirelease.purchasedate DESC, sdirelease.lastmodified DESC, sdirelease._id DESC" : "sdirelease.title COLLATE NOCASE, sdirelease._id";
        return "SELECT " + LIST_COLUMNS + LIST_JOINS + listWhere(offlineOnly, includeLocalMusic) + "GROUP BY sdirelease._id ORDER BY " + order;
    }

    /**
     * @return The query of an artist's release list (columns as in the release lists) with one
     * argument, the artist's row id; sorted and filtered as {@link #createQuery(int, boolean, boolean)}.
     */
    public static String createArtistReleasesQuery(final int sortOrder, final boolean offlineOnly, final boolean includeLocalMusic) {
        final String order = sortOrder == SDITrack.SORT_ORDER_DATE_ADDED ? "sdirelease.purchasedate DESC, sdirelease.lastmodified DESC, sdirelease._id DESC" : "sdirelease.title COLLATE NOCASE, sdirelease._id";
        return "SELECT " + LIST_COLUMNS + LIST_JOINS + listWhere(offlineOnly, includeLocalMusic)
                + "AND sdirelease._id IN (SELECT releaseid FROM sdireleaseartist WHERE artistid = ?) GROUP BY sdirelease._id ORDER BY " + order;
    }

    /**
     * @return The search as {@link #buildSearchQuery(String, int, int)}; with offlineOnly or
     * onDeviceOnly only the items stored on the device.
     */
    public static JSATuple<String, String[]> buildSearchQuery(final String query, final boolean offlineOnly, final boolean onDeviceOnly) {
        return buildListSearchQuery(query, offlineOnly || onDeviceOnly, true);
    }

    /**
     * @return The search filtered by the music lists' filters (the preferences' library filter
     * and your music's filter).
     */
    public static JSATuple<String, String[]> buildSearchQuery(final String query, final int libraryFilter, final int yourMusicFilter) {
        return buildListSearchQuery(query, SDITrack.isOfflineOnly(libraryFilter, yourMusicFilter), SDITrack.isLocalMusicIncluded(libraryFilter));
    }

    /**
     * @return The search of the releases by title or artist (columns as in the release lists) and
     * its arguments.
     */
    private static JSATuple<String, String[]> buildListSearchQuery(final String query, final boolean cachedOnly, final boolean includeLocal) {
        final String like = "%" + (query != null ? query : "") + "%";
        final String sql = "SELECT " + LIST_COLUMNS + LIST_JOINS + listWhere(cachedOnly, includeLocal)
                + "AND (sdirelease.title LIKE ? OR sdiartist.name LIKE ?) "
                + "GROUP BY sdirelease._id ORDER BY sdirelease.title COLLATE NOCASE";
        return new JSATuple<String, String[]>(sql, new String[] {like, like});
    }

    /**
     * @return True if the release row the cursor is on has more than one artist.
     */
    public static boolean isVariousArtists(final Cursor cursor) {
        final int index = cursor.getColumnIndex("multipleartists");
        return index != -1 && cursor.getInt(index) != 0;
    }

    // endregion

    // region release dates

    /**
     * @return The release date in {@link #RELEASE_DATE_FORMAT}, or null for null or bad text.
     */
    public static Date parseReleaseDate(final String releaseDate) {
        if (releaseDate == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(RELEASE_DATE_FORMAT, Locale.US).parse(releaseDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * @return True if the date has passed; a missing date counts as released.
     */
    public static boolean isReleased(final Date releaseDate) {
        return releaseDate == null || !releaseDate.after(new Date());
    }

    /**
     * @return True if the release date (text) has passed; a missing or bad date counts as released.
     */
    public static boolean isReleased(final String releaseDate) {
        return isReleased(parseReleaseDate(releaseDate));
    }

    // endregion

    // region properties

    /**
     * @return The release's sdi id, the id the shop knows it by.
     */
    @Override
    public long getReleaseId() {
        return getSdiId();
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(final String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * @return The release's link (its url).
     */
    public String getPermalink() {
        return getUrl();
    }

    /**
     * @return True when the release is marked explicit.
     */
    public boolean isExplicit() {
        return explicit != 0;
    }

    /**
     * @return True for a release of the user's locker (not one of the device's own music).
     */
    public boolean isOwned() {
        return getFileType() == 0;
    }

    /**
     * @return True when the release's tracks can be downloaded: it is the user's and available.
     */
    public boolean isDownloadable() {
        return isOwned() && available;
    }

    /**
     * @return 1 when the release's genres were fetched in the last 30 days, 0 when they are to be
     * fetched (again).
     */
    public int getGenreStatus() {
        return SDIActionTimestamp.isStale(SDIReleaseGenre.buildUpdateKey(getSdiId()), 2592000000L) ? 0 : 1;
    }

    public int getExplicit() {
        return explicit;
    }

    public void setExplicit(final int explicit) {
        this.explicit = explicit;
    }

    public int getMultipleArtists() {
        return multipleArtists;
    }

    public void setMultipleArtists(final int multipleArtists) {
        this.multipleArtists = multipleArtists;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(final boolean available) {
        this.available = available;
    }

    /**
     * @return The stored cache state, {@link CacheState#NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED} when
     * none is stored.
     */
    public CacheState getCacheState() {
        return CacheState.parseCacheState(cacheState, CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
    }

    public void setCacheState(final CacheState cacheState) {
        this.cacheState = cacheState != null ? cacheState.name() : null;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(final long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public long getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(final long downloadDate) {
        this.downloadDate = downloadDate;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(final long lastModified) {
        this.lastModified = lastModified;
    }

    public int getNew() {
        return isNew;
    }

    public void setNew(final int isNew) {
        this.isNew = isNew;
    }

    // endregion
}
