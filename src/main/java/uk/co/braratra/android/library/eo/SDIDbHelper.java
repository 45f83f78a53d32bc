package uk.co.braratra.android.library.eo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import nz.co.jsalibrary.android.database.JSADbBase;
import nz.co.jsalibrary.android.database.JSATypedDbHelper;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.eo.database.table.SDIDbCacheTrack;
import uk.co.braratra.android.library.eo.database.table.SDIDbStorageFolder;

/**
 * The app's SQLite database (version 36): the local library (tracks, releases, artists and their
 * links, formats), the download queue, playlists, the shop's cached lists (charts, new releases,
 * editorial lists, genres), wishlist, credit cards, scrobbles, cache tracks and storage folders,
 * and the action timestamps.
 */
public class SDIDbHelper extends JSATypedDbHelper {

    public static final String DATABASE_NAME = "sdi.db";
    public static final int DATABASE_VERSION = 36;

    private final SDIActionTimestamp.ActionTimestampDatabase mActionTimestampDatabase = new SDIActionTimestamp.ActionTimestampDatabase();
    private final SDIUserActionTimestamp.UserActionTimestampDatabase mUserActionTimestampDatabase = new SDIUserActionTimestamp.UserActionTimestampDatabase();
    private final SDIArtistGenre.ArtistGenreDatabase mArtistGenreDatabase = new SDIArtistGenre.ArtistGenreDatabase();
    private final SDIReleaseGenre.ReleaseGenreDatabase mReleaseGenreDatabase = new SDIReleaseGenre.ReleaseGenreDatabase();
    private final SDIDbCacheTrack mCacheTrackDb;
    private final SDIDbStorageFolder mStorageFolderDb;

    /**
     * The shop's cached tables: emptied when the shop cache is cleared.
     */
    private static final String[] SHOP_TABLES = new String[] {
            "sdichartrelease", SDIChartTrack.TABLE_NAME, "sdichartartist", "sdinewrelease", "sdieditorialrelease", "sdigenre",
            "sdiartistgenre", "sdireleasegenre", "sdiactiontimestamp"
    };

    /**
     * The user's tables: emptied, with the shop's, when all data is cleared.
     */
    private static final String[] USER_TABLES = new String[] {
            SDITrack.TABLE_NAME, SDIRelease.TABLE_NAME, SDIArtist.TABLE_NAME, SDITrackArtist.TABLE_NAME, SDIReleaseArtist.TABLE_NAME,
            "sditrackformat", SDIDownloadTrack.TABLE_NAME, SDIPlaylist.TABLE_NAME, "sdiplaylisttrack", "SDIWISHLISTPRODUCT",
            "sdicreditcard", "sdiscrobble", SDIDbCacheTrack.TABLE_NAME, "sdiuseractiontimestamp"
    };

    public SDIDbHelper(final Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
        mCacheTrackDb = new SDIDbCacheTrack(this, DATABASE_VERSION);
        mStorageFolderDb = new SDIDbStorageFolder(this, DATABASE_VERSION);
    }

    // region SQLiteOpenHelper

    @Override
    public void onCreate(final SQLiteDatabase db) {
        SDITrack.createTable(db);
        SDIRelease.createTable(db);
        SDIArtist.createTable(db);
        SDITrackArtist.createTable(db);
        SDIReleaseArtist.createTable(db);
        SDIFormat.createTable(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS sditrackformat (_id INTEGER PRIMARY KEY AUTOINCREMENT, trackid INTEGER, formatid INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS sdigenre (_id INTEGER PRIMARY KEY AUTOINCREMENT, sdiid TEXT, count INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS sdicreditcard (_id INTEGER PRIMARY KEY AUTOINCREMENT, sdiid INTEGER, type TEXT, last4digits TEXT, cardholdername TEXT, expirydate TEXT, is_default INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS sdichartartist (_id INTEGER PRIMARY KEY AUTOINCREMENT, sdiid INTEGER, name TEXT, chartnumber TEXT, artistimageurl TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS sdiscrobble (_id INTEGER PRIMARY KEY AUTOINCREMENT, trackid INTEGER, title TEXT, duration INTEGER, playtimestamp INTEGER, "
                + "artistname TEXT, albumname TEXT, albumartistname TEXT, tracknumber INTEGER, sentstatus INTEGER)");
        SDIChartTrack.createTable(db);
        SDIDownloadTrack.createTable(db);
        SDIPlaylist.createTable(db);
        SDIPlaylistTrack.onCreate(db);
        SDIChartRelease.createSchema(db);
        SDINewRelease.onCreate(db);
        SDIEditorialRelease.createSchema(db);
        SDIWishlistProduct.upgradeFromStart(db);
        createTable(db, mActionTimestampDatabase);
        createTable(db, mUserActionTimestampDatabase);
        createTable(db, mArtistGenreDatabase);
        createTable(db, mReleaseGenreDatabase);
        try {
            mCacheTrackDb.createTable(db);
            mStorageFolderDb.createTable(db);
        } catch (Exception e) {
            throw new IllegalStateException("error creating typed tables", e);
        }
        createDefaultData(db);
    }

    /**
     * Every table's upgrade steps run for the versions crossed; the tables added since the first
     * release are created when missing.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        SDIChartRelease.upgradeSchema(db, oldVersion, newVersion);
        SDINewRelease.upgrade(db, oldVersion, newVersion);
        SDIEditorialRelease.upgradeSchema(db, oldVersion, newVersion);
        SDIPlaylistTrack.upgrade(db, oldVersion, newVersion);
        SDIWishlistProduct.upgrade(db, oldVersion, newVersion);
        try {
            mActionTimestampDatabase.upgradeTable(db, oldVersion, newVersion);
            mUserActionTimestampDatabase.upgradeTable(db, oldVersion, newVersion);
            mArtistGenreDatabase.upgradeTable(db, oldVersion, newVersion);
            mReleaseGenreDatabase.upgradeTable(db, oldVersion, newVersion);
            mCacheTrackDb.upgradeTable(db, oldVersion, newVersion);
            mStorageFolderDb.upgradeTable(db, oldVersion, newVersion);
        } catch (Exception e) {
            throw new IllegalStateException("error upgrading typed tables", e);
        }
    }

    private static void createTable(final SQLiteDatabase db, final JSADbBase<?, ?, ?> table) {
        try {
            table.createTable(db);
        } catch (Exception e) {
            throw new IllegalStateException("error creating table " + table.getTableName(), e);
        }
    }

    // endregion

    // region data

    /**
     * Stores the formats the app streams and downloads in (the stream, preview and download
     * formats), each once, and the locker's "various artists" artist (shop id 209), which releases
     * of several artists are linked to.
     */
    public void createDefaultData() {
        createDefaultData(getWritableDatabase());
    }

    private static void createDefaultData(final SQLiteDatabase db) {
        final SDIFormat[] defaultFormats = new SDIFormat[] {
                new SDIFormat(56L, 160, "M4A"),
                new SDIFormat(55L, 64, "M4A"),
                new SDIFormat(26L, 128, "MP3"),
                new SDIFormat(6L, 192, "MP3"),
                new SDIFormat(17L, 320, "MP3"),
                new SDIFormat(45L, 0, "FLAC"),
        };
        for (final SDIFormat format : defaultFormats) {
            if (SDIFormat.getBySdiId(format.getSdiId(), db) == null) {
                format.insert(db);
            }
        }
        if (SDIArtist.findIdBySdiId(db, 209L, 0) == -1L) {
            final SDIArtist variousArtists = new SDIArtist();
            variousArtists.setSdiId(209L);
            variousArtists.setName("Various Artists");
            variousArtists.insert(db);
        }
    }

    /**
     * Empties every table and stores the default data again.
     */
    public void reset() {
        final SQLiteDatabase db = getWritableDatabase();
        clearDatabase(db, true);
    }

    /**
     * Empties the shop's cached tables (charts, new releases, editorial lists, genres).
     *
     * @param vacuum also give the freed space back to the file system
     */
    public void clearShopTables(final SQLiteDatabase db, final boolean vacuum) {
        clearTables(db, SHOP_TABLES);
        if (vacuum) {
            db.execSQL("VACUUM");
        }
    }

    /**
     * Empties every table (the shop's and the user's) and stores the default data again.
     *
     * @param vacuum also give the freed space back to the file system
     */
    public void clearDatabase(final SQLiteDatabase db, final boolean vacuum) {
        db.beginTransaction();
        try {
            clearTables(db, SHOP_TABLES);
            clearTables(db, USER_TABLES);
            createDefaultData(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (vacuum) {
            db.execSQL("VACUUM");
        }
    }

    private static void clearTables(final SQLiteDatabase db, final String[] tables) {
        for (final String table : tables) {
            try {
                db.delete(table, null, null);
            } catch (RuntimeException e) {
                JSALogUtil.logError("error clearing table " + table, e);
            }
        }
    }

    // endregion

    // region tables

    public SDIActionTimestamp.ActionTimestampDatabase getActionTimestampDatabase() {
        return mActionTimestampDatabase;
    }

    public SDIUserActionTimestamp.UserActionTimestampDatabase getUserActionTimestampDatabase() {
        return mUserActionTimestampDatabase;
    }

    public SDIArtistGenre.ArtistGenreDatabase getArtistGenreDatabase() {
        return mArtistGenreDatabase;
    }

    public SDIReleaseGenre.ReleaseGenreDatabase getReleaseGenreDatabase() {
        return mReleaseGenreDatabase;
    }

    // endregion
}
