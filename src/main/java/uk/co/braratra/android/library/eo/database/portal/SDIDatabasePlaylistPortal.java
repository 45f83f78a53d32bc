/*
 * Reads one playlist and its tracks from the app's SQLite database through the injected database
 * helper. getPlaylist returns the playlist from the first row of the query, or null if there is
 * none. getPlaylistTracks walks the track cursor and turns each row into a playable track. Its
 * one-argument form uses the offline-only preference as the filter. Both methods close their
 * cursor in a finally block, and both injected fields must be set before either method is called.
 */
package uk.co.braratra.android.library.eo.database.portal;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.eo.portal.SDIPlaylistPortal;
import uk.co.braratra.android.library.playlist.SDIDataPlaylist;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistCursor;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistTrackCursor;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;

/**
 * The user's playlists as the sdiplaylist and sdiplaylisttrack tables hold them. Its database
 * helper and model are injected.
 */
public class SDIDatabasePlaylistPortal implements SDIPlaylistPortal {

    @Inject SDIDbHelper mDbHelper;
    @Inject SDIApplicationModel mApplicationModel;

    @Nullable
    @Override
    public SDIDataPlaylist getPlaylist(final long playlistId) {
        final SDIDataPlaylistCursor cursor = SDIPlaylist.queryPlaylist(mDbHelper.getReadableDatabase(), playlistId);
        try {
            // moveToFirst is false on an empty cursor, so an unknown playlist id gives null
            // instead of an object read from no row.
            return cursor.moveToFirst() ? new SDIDataPlaylist(cursor) : null;
        } finally {
            // The cursor is closed in finally so it is released even if building the playlist
            // throws.
            cursor.close();
        }
    }

    @NonNull
    @Override
    public List<SDIPlayableDataPlaylistTrack> getPlaylistTracks(final long playlistId) {
        // The preference is read on every call, so switching offline-only mode affects the next
        // query without any cached state.
        return getPlaylistTracks(playlistId, mApplicationModel.getPreferencesModel().isOfflineOnly());
    }

    @NonNull
    @Override
    public List<SDIPlayableDataPlaylistTrack> getPlaylistTracks(final long playlistId, final boolean onlyDownloadedOrCached) {
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();
        final List<SDIPlayableDataPlaylistTrack> tracks = new ArrayList<SDIPlayableDataPlaylistTrack>();
        final SDIDataPlaylistTrackCursor cursor = SDIPlaylistTrack.queryPlaylistTracks(SDIApplication.getAppContext(), db, playlistId, true, onlyDownloadedOrCached);
        try {
            // The loop runs from the first row until the cursor is past the last one. An empty
            // cursor therefore gives an empty list, never null.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                tracks.add(cursor.toPlayableTrack());
            }
        } finally {
            // The cursor is closed before the list is returned. Each track has already been
            // converted, so nothing in the list depends on the cursor.
            cursor.close();
        }
        return tracks;
    }
}
