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

    /**
     * Never returns null; an empty cursor yields an empty list.
     */
    private List<SDIPlayableItem> loadTracks(final Context pContext, final SQLiteDatabase pDb, final long pPlaylistId, final boolean pIncludeCached, final boolean pIncludeRemote) {
        List<SDIPlayableItem> list = new ArrayList<SDIPlayableItem>();

        // playlist id -20 is served from the track table, limited to 50 rows
        if (pPlaylistId == -20L) {
            Cursor cursor = SDITrack.queryTracks(pDb, 50);
            try {
                // On an empty cursor isAfterLast is already true, so the loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String albumName = null;
                    // TextUtils.isEmpty covers both null and "", so either one takes the fallback
                    // title built from columns 10 and 14.
                    if (!TextUtils.isEmpty(cursor.getString(13))) {
                        albumName = cursor.getString(13);
                    } else {
                        albumName = SDITrack.createFallbackTitle(cursor.getString(10), Integer.toString(cursor.getInt(14)));
                    }
                    // A missing or unrecognised state string maps to NO_TRACK_CACHED.
                    final SDITrack.CacheState state = SDITrack.CacheState.fromString(
                            cursor.getString(15),
                            SDITrack.CacheState.NO_TRACK_CACHED
                    );


                    // Only cached rows are kept, so this branch can return fewer than 50 items.
                    if (state.isCached()) {
                        // Every item in this branch gets the epoch date.
                        Date date = new Date(0);
                        boolean explicit = SDITrack.isExplicit(cursor.getInt(20));
                        // Columns are read by fixed index, except one looked up by name, so the
                        // column order returned by queryTracks must match these positions.
                        SDIPlayableItem item = new SDIServerPlayQueueItem(
                                cursor.getLong(0),
                                cursor.getLong(1),
                                cursor.getString(2),
                                cursor.getString(11),
                                cursor.getString(12),
                                state,
                                cursor.getLong(3),
                                cursor.getLong(4),
                                cursor.getString(16),
                                cursor.getLong(17),
                                cursor.getLong(9),
                                cursor.getString(6),
                                cursor.getString(8),
                                albumName,
                                date,
                                cursor.getInt(cursor.getColumnIndex("sdirelease_available")) != 0,
                                explicit
                        );
                        list.add(item);
                    }

                    cursor.moveToNext();
                }
            } finally {
                // In finally so the cursor is closed even if building a row throws.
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

    /**
     * Public and synchronous, so it can be called outside the loader thread. Both queries share
     * one readable database.
     */
    public TrackListLoaderResult buildResult() {
        TrackListLoaderResult res = new TrackListLoaderResult();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        res.tracks = loadTracks(getContext(), db, playlistId, includeCached, includeRemote);
        res.playlist = SDIPlaylist.getPlaylistValue(db, playlistId);

        return res;
    }

    @Override
    protected void onReset() {
        super.onReset();

        t();
    }

    public class TrackListLoaderResult {
        private List<SDIPlayableItem> tracks;
        private int playlist;

        public List<SDIPlayableItem> getTracks() {
            return tracks;
        }
    }
}
