/*
 * Loads a playlist's playable tracks and the playlist itself off the main thread for an Android
 * loader. buildResult gets a readable database from the injected helper, loadTracks turns each
 * cursor row into an SDIPlayableItem, and the playlist comes from SDIPlaylist.getById. The two
 * special playlist ids are read from the track table and keep only cached tracks. Every other id
 * goes through the playlist-track cursor with the cached and remote filters. No result is kept
 * between loads, so each start of the loader runs the queries again.
 */
package uk.co.braratra.android.library.ui.helper.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistTrackCursor;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem;

/**
 * Asynchronous loader for the tracks of a playlist.
 */
public class PlaylistTrackListLoader extends AsyncTaskLoader<PlaylistTrackListLoader.TrackListLoaderResult> {

    /**
     * These filters reach only the playlist-track query; the two special playlists ignore them.
     */
    private boolean       includeCached;
    private boolean       includeRemote;
    private final SDIDbHelper dbHelper;
    private final long        playlistId;


    public PlaylistTrackListLoader(final Context pContext, final SDIDbHelper pDbHelper, final long pPlaylistId, final boolean pIncludeCached, final boolean pIncludeRemote) {
        super(pContext);

        playlistId = pPlaylistId;
        includeCached = pIncludeCached;
        includeRemote = pIncludeRemote;
        dbHelper = pDbHelper;
    }

    private List<SDIPlayableItem> loadTracks(final Context pContext, final SQLiteDatabase pDb, final long pPlaylistId, final boolean pIncludeCached, final boolean pIncludeRemote) {
        List<SDIPlayableItem> list = new ArrayList<SDIPlayableItem>();

        // playlist ids -20 (the top tracks) and -30 (the recent downloads) are served from the
        // track table: the 50 most played, or the 50 downloaded last
        if (pPlaylistId == SDIPlaylist.TOP_TRACKS_PLAYLIST_ID || pPlaylistId == SDIPlaylist.RECENT_DOWNLOADS_PLAYLIST_ID) {
            // The 50-row cap applies before the cache-state filter below, so the list can hold
            // fewer than 50 items.
            Cursor cursor = pPlaylistId == SDIPlaylist.TOP_TRACKS_PLAYLIST_ID ? SDITrack.queryTopTracks(pDb, 50) : SDITrack.queryLatestTracks(pDb, 50);
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // The state is parsed from a string column, with NO_TRACK_CACHED passed as the
                    // fallback value for the parse.
                    final SDITrack.CacheState state = SDITrack.CacheState.fromString(
                            getString(cursor, "sditrack_cachestate"),
                            SDITrack.CacheState.NO_TRACK_CACHED
                    );

                    // Rows whose state is not cached are skipped and never reach the list.
                    if (state.isCached()) {
                        final String releaseTitle = getString(cursor, "sdirelease_title");
                        // Missing or NULL numeric columns arrive as -1 through getLong, and a null
                        // or empty release title becomes an empty string. The date argument is the
                        // epoch for every row. The streamable flag is cast to int before
                        // intToBoolean, so a missing value arrives there as -1.
                        final SDIPlayableItem item = new SDIServerPlayQueueItem(
                                getLong(cursor, "_id"),
                                getLong(cursor, "sdiid"),
                                getString(cursor, "title"),
                                getString(cursor, "version"),
                                getString(cursor, "track_media_type"),
                                state,
                                getLong(cursor, "releaseid"),
                                getLong(cursor, "sdirelease_sdiid"),
                                !TextUtils.isEmpty(releaseTitle) ? releaseTitle : "",
                                getLong(cursor, "sdiartist_id"),
                                getLong(cursor, "sdiartist_sdiid"),
                                getString(cursor, "name"),
                                getString(cursor, "image"),
                                getString(cursor, "shareurl"),
                                new Date(0),
                                getLong(cursor, "sdirelease_available") != 0,
                                SDITrack.intToBoolean((int) getLong(cursor, "streamable"))
                        );
                        list.add(item);
                    }

                    cursor.moveToNext();
                }
            } finally {
                // Closing in finally releases the cursor even when building an item throws part
                // way through.
                cursor.close();
            }
        }
        else {
            SDIDataPlaylistTrackCursor cursor = SDIPlaylistTrack.queryPlaylistTracks(pContext, pDb, pPlaylistId, pIncludeCached, pIncludeRemote);
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    list.add(cursor.toPlayableTrack());
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    @Override
    public TrackListLoaderResult loadInBackground() {
        return buildResult();
    }

    public TrackListLoaderResult buildResult() {
        TrackListLoaderResult res = new TrackListLoaderResult();
        // The database is only read here and is not closed; the helper keeps it.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        res.tracks = loadTracks(getContext(), db, playlistId, includeCached, includeRemote);
        res.playlist = SDIPlaylist.getById(playlistId);

        return res;
    }

    @Override
    protected void onStartLoading() {
        // Every start forces a fresh query, because no delivered result is held for reuse.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // A reset also cancels any load still running, through onStopLoading.
        onStopLoading();
    }

    private static long getLong(final Cursor cursor, final String column) {
        final int index = cursor.getColumnIndex(column);
        // Returns -1 both when the column is absent and when its value is NULL, so a caller cannot
        // tell these apart from a stored -1.
        return index != -1 && !cursor.isNull(index) ? cursor.getLong(index) : -1;
    }

    private static String getString(final Cursor cursor, final String column) {
        final int index = cursor.getColumnIndex(column);
        // A missing column yields null instead of the exception that getColumnIndexOrThrow would
        // raise.
        return index != -1 ? cursor.getString(index) : null;
    }

    /**
     * buildResult writes the fields of this holder directly, and both stay null until it does.
     * Because it is a non-static inner class, each result keeps a reference to the loader that
     * made it.
     */
    public class TrackListLoaderResult {
        private List<SDIPlayableItem> tracks;
        private SDIPlaylist playlist;

        public List<SDIPlayableItem> getTracks() {
            return tracks;
        }

        /**
         * The playlist loaded, or null when it has no row.
         */
        public SDIPlaylist getPlaylist() {
            return playlist;
        }
    }
}
