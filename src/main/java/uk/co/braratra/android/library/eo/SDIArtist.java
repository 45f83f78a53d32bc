package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

import nz.co.jsalibrary.android.tuple.JSATuple;

/**
 * An artist of the local library (table sdiartist): a locker (cloud) artist of type 0, whose sdi
 * id is the shop's artist id, or a device artist of type 1, whose sdi id is its media store artist
 * id. Artists are linked to tracks by {@link SDITrackArtist} and to releases by
 * {@link SDIReleaseArtist}. Its "url" column holds the artist's image.
 */
public class SDIArtist extends SDIMusicItem {

    private static final long serialVersionUID = 5466215823432102287L;

    public static final String TABLE_NAME = "sdiartist";

    /**
     * How many of an artist's tracks are stored on the device.
     */
    public enum CacheState {

    	ALL_DOWNLOAD_TRACKS_CACHED, ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED, ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED, NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED;

    	/**
    	 * Returns the default for null and for any string that is not exactly a constant name. The
    	 * match is case-sensitive.
    	 */
    	public static CacheState fromString(String value, CacheState defaultCacheState) {
    		if (value == null) {
    			return defaultCacheState;
    		}
    		try {
    			CacheState cacheState = valueOf(value);
    			return cacheState;
    		} catch (IllegalArgumentException e) {
    			return defaultCacheState;
    		}
    	}

    	public boolean isNoneCached() {
    		return equals(NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
    	}

    	public boolean isAnyCached() {
    		// ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED counts as any cached but not as all cached.
    		return equals(ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED) || equals(ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED) || equals(ALL_DOWNLOAD_TRACKS_CACHED);
    	}

    	public boolean isAllCached() {
    		return equals(ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED) || equals(ALL_DOWNLOAD_TRACKS_CACHED);
    	}

    }

    private String sortName;
    private String appearsAs;
    private String genres;
    private int status;
    private String cacheState;
    private long purchaseDate;
    private long downloadDate;
    private long lastModified;
    private int isNew;

    public SDIArtist() {
        id = -1;
    }

    // region table

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "sdiid INTEGER, "
                + "artisttype INTEGER DEFAULT 0, "
                + "name TEXT, "
                + "sort_name TEXT, "
                + "url TEXT, "
                + "weburl TEXT, "
                + "appearsas TEXT, "
                + "genres TEXT, "
                + "status INTEGER DEFAULT 0, "
                + "purchasedate INTEGER DEFAULT 0, "
                + "downloaddate INTEGER DEFAULT 0, "
                + "lastmodified INTEGER DEFAULT 0, "
                + "new INTEGER DEFAULT 0, "
                + "sdiartist_cachestate TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS sdiartist_sdiid_index ON " + TABLE_NAME + " (sdiid, artisttype)");
    }

    // endregion

    // region entity

    private SDIArtist readFromCursor(final Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setSdiId(cursor.getLong(cursor.getColumnIndex("sdiid")));
        setFileType(cursor.getInt(cursor.getColumnIndex("artisttype")));
        setName(cursor.getString(cursor.getColumnIndex("name")));
        sortName = cursor.getString(cursor.getColumnIndex("sort_name"));
        setImageUrl(cursor.getString(cursor.getColumnIndex("url")));
        setUrl(cursor.getString(cursor.getColumnIndex("weburl")));
        appearsAs = cursor.getString(cursor.getColumnIndex("appearsas"));
        genres = cursor.getString(cursor.getColumnIndex("genres"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        purchaseDate = cursor.getLong(cursor.getColumnIndex("purchasedate"));
        downloadDate = cursor.getLong(cursor.getColumnIndex("downloaddate"));
        lastModified = cursor.getLong(cursor.getColumnIndex("lastmodified"));
        isNew = cursor.getInt(cursor.getColumnIndex("new"));
        cacheState = cursor.getString(cursor.getColumnIndex("sdiartist_cachestate"));
        return this;
    }

    @Override
    ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("sdiid", getSdiId());
        values.put("artisttype", getFileType());
        values.put("name", getName());
        values.put("sort_name", getSortName());
        values.put("url", getImageUrl());
        values.put("weburl", getUrl());
        values.put("appearsas", appearsAs);
        values.put("genres", genres);
        values.put("status", status);
        values.put("purchasedate", purchaseDate);
        values.put("downloaddate", downloadDate);
        values.put("lastmodified", lastModified);
        values.put("new", isNew);
        values.put("sdiartist_cachestate", cacheState);
        return values;
    }

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    private static SDIArtist findOne(final SQLiteDatabase db, final String selection, final String... args) {
        final Cursor cursor = db.query(TABLE_NAME, null, selection, args, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? new SDIArtist().readFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return The artist with this row id, or null.
     */
    public static SDIArtist findById(final SQLiteDatabase db, final long id) {
        return findOne(db, "_id=?", Long.toString(id));
    }

    /**
     * @return The artist of this type (0 locker, 1 device) with this sdi id, or null.
     */
    public static SDIArtist findBySdiId(final SQLiteDatabase db, final long sdiId, final int artistType) {
        return findOne(db, "sdiid=? AND artisttype=?", Long.toString(sdiId), Integer.toString(artistType));
    }

    /**
     * @return The row id of the artist of this type with this sdi id, or -1.
     */
    public static long findIdBySdiId(final SQLiteDatabase db, final long sdiId, final int artistType) {
        final SDIArtist artist = findBySdiId(db, sdiId, artistType);
        return artist != null ? artist.getId() : -1L;
    }

    /**
     * @return The artist of this type with exactly this name, or null.
     */
    public static SDIArtist findByName(final SQLiteDatabase db, final String name, final int artistType) {
        return findOne(db, "name=? AND artisttype=?", name, Integer.toString(artistType));
    }

    /**
     * @return The artists of one type: 0 locker artists, 1 device artists (all columns).
     */
    public static Cursor query(final SQLiteDatabase db, final int artistType) {
        return db.query(TABLE_NAME, null, "artisttype=?", new String[] {Integer.toString(artistType)}, null, null, null);
    }

    /**
     * @return All artists (all columns).
     */
    public static Cursor queryAll(final SQLiteDatabase db) {
        return db.query(TABLE_NAME, null, null, null, null, null, null);
    }

    /**
     * Deletes the artist's row (not its links).
     */
    public static boolean delete(final long id, final SQLiteDatabase db) {
        return db.delete(TABLE_NAME, "_id=?", new String[] {Long.toString(id)}) > 0;
    }

    /**
     * Removes the artists no track and no release is linked to any more (but the "various artists"
     * artist of the default data), and the links to tracks that no longer exist.
     */
    public static void tidyUp(final SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + SDITrackArtist.TABLE_NAME + " WHERE trackid NOT IN (SELECT _id FROM " + SDITrack.TABLE_NAME + ")");
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE _id NOT IN (SELECT artistid FROM " + SDITrackArtist.TABLE_NAME + ") "
                + "AND _id NOT IN (SELECT artistid FROM " + SDIReleaseArtist.TABLE_NAME + ") "
                + "AND NOT (sdiid = ? AND artisttype = ?)", new Object[] {209L, 0});
    }

    // endregion

    // region list queries

    private static final String[] LIST_PROJECTION = new String[] {
            "_id", "name", "sdiid", "artisttype", "url", "sort_name", "sdiartist_cachestate", "sdirelease_count", "available_sdirelease_count"
    };

    /**
     * Columns of the artist lists, in this order: 0 _id, 1 name, 2 sdiid, 3 artisttype, 4 url
     * (image), 5 sort_name, 6 sdiartist_cachestate, 7 sdirelease_count,
     * 8 available_sdirelease_count.
     */
    private static final String LIST_COLUMNS = "sdiartist._id AS _id, "
            + "sdiartist.name AS name, "
            + "sdiartist.sdiid AS sdiid, "
            + "sdiartist.artisttype AS artisttype, "
            + "sdiartist.url AS url, "
            + "sdiartist.sort_name AS sort_name, "
            + "sdiartist.sdiartist_cachestate AS sdiartist_cachestate, "
            + "(SELECT COUNT(*) FROM sdireleaseartist WHERE sdireleaseartist.artistid = sdiartist._id) AS sdirelease_count, "
            + "(SELECT COUNT(*) FROM sdireleaseartist INNER JOIN sdirelease ON sdirelease._id = sdireleaseartist.releaseid "
            + "WHERE sdireleaseartist.artistid = sdiartist._id AND sdirelease.sdirelease_available = 1) AS available_sdirelease_count ";

    private static String listWhere(final boolean cachedOnly, final boolean includeLocal) {
        // an artist with no track and no release (the "various artists" artist of the default
        // data, until a release is linked to it) is not listed
        final StringBuilder where = new StringBuilder("WHERE (sdiartist._id IN (SELECT artistid FROM sditrackartist) "
                + "OR sdiartist._id IN (SELECT artistid FROM sdireleaseartist)) ");
        if (cachedOnly) {
            where.append("AND (sdiartist.artisttype=1 OR IFNULL(sdiartist.sdiartist_cachestate, '")
                    .append(CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED.name()).append("') <> '")
                    .append(CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED.name()).append("') ");
        }
        if (!includeLocal) {
            where.append("AND sdiartist.artisttype=0 ");
        }
        return where.toString();
    }

    /**
     * @return The column names of the artist lists.
     */
    public static String[] getProjection(final int sortOrder) {
        return LIST_PROJECTION.clone();
    }

    /**
     * @return The query of the artist list (columns as in {@link #getProjection(int)}), sorted by
     * name or by date added, and no arguments; filtered as the music lists are.
     */
    public static JSATuple<String, String[]> createSelection(final int sortOrder, final boolean offlineOnly, final boolean includeLocalMusic) {
        final String order = sortOrder == SDITrack.SORT_ORDER_DATE_ADDED ? "sdiartist.purchasedate DESC, sdiartist.lastmodified DESC, sdiartist._id DESC" : "sdiartist.sort_name COLLATE NOCASE, sdiartist._id";
        return new JSATuple<String, String[]>("SELECT " + LIST_COLUMNS + "FROM sdiartist " + listWhere(offlineOnly, includeLocalMusic) + "ORDER BY " + order, null);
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
     * @return The search of the artists by name (columns as in {@link #getProjection(int)}) and its
     * arguments.
     */
    private static JSATuple<String, String[]> buildListSearchQuery(final String query, final boolean cachedOnly, final boolean includeLocal) {
        final String sql = "SELECT " + LIST_COLUMNS + "FROM sdiartist " + listWhere(cachedOnly, includeLocal)
                + "AND sdiartist.name LIKE ? ORDER BY sdiartist.sort_name COLLATE NOCASE";
        return new JSATuple<String, String[]>(sql, new String[] {"%" + (query != null ? query : "") + "%"});
    }

    /**
     * @return The artists whose name contains the query (columns as in
     * {@link #getProjection(int)}).
     */
    public static Cursor queryArtists(final SQLiteDatabase db, final String query, final int libraryFilter, final int yourMusicFilter) {
        final JSATuple<String, String[]> search = buildSearchQuery(query, libraryFilter, yourMusicFilter);
        return db.rawQuery(search.getFirst(), search.getSecond());
    }

    // endregion

    // region properties

    /**
     * @return The name the artist lists sort by: the name in lower case without a leading "the ".
     */
    public String getSortName() {
        if (getName() == null) {
            return sortName;
        }
        final String lowerCase = getName().trim().toLowerCase(Locale.US);
        return lowerCase.startsWith("the ") ? lowerCase.substring(4) : lowerCase;
    }

    public String getAppearsAs() {
        return appearsAs;
    }

    public void setAppearsAs(final String appearsAs) {
        this.appearsAs = appearsAs;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(final String genres) {
        this.genres = genres;
    }

    /**
     * @return 1 when the artist's details were asked for and the shop has none.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    /**
     * @return True once the artist's details (its image) are stored.
     */
    public boolean hasDetails() {
        return getImageUrl() != null;
    }

    /**
     * @return The stored cache state, {@link CacheState#NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED} when
     * none is stored.
     */
    public CacheState getCacheState() {
        return CacheState.fromString(cacheState, CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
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
