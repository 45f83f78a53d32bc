package uk.co.braratra.android.library.eo.database.job.playlist.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import javax.inject.Inject;

import nz.co.jsalibrary.android.background.JSABackgroundJobLauncher;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;

import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;

/**
 * Changes the user's stored playlists. Each method works in the calling thread, so call them off
 * the main thread.
 */
public class SDIDatabasePlaylistJobLauncher extends JSABackgroundJobLauncher {

    @Inject SDIDbHelper mDbHelper;

    public SDIDatabasePlaylistJobLauncher(final Context context) {
        super(context);
    }

    /**
     * Deletes a playlist and its tracks, and broadcasts the change.
     *
     * @return True when the playlist was found.
     */
    public boolean deletePlaylist(final long playlistId) {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        final boolean deleted;
        db.beginTransaction();
        try {
            deleted = SDIPlaylist.delete(db, playlistId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (deleted) {
            JSABroadcastSender.sendBroadcast(getContext(), "playlist_deleted_by_user_from_database");
        }
        return deleted;
    }

    /**
     * Moves a playlist's track from one position to another, and broadcasts the change.
     *
     * @return False when the positions are the same.
     */
    public boolean moveTrack(final long playlistId, final int fromPosition, final int toPosition) {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        final boolean moved = SDIPlaylistTrack.moveTrack(getContext(), db, playlistId, fromPosition, toPosition);
        if (moved) {
            SDIPlaylist.setModifiedDate(db, playlistId);
            JSABroadcastSender.sendBroadcast(getContext(), "playlist_tracks_moved_by_user_in_database");
        }
        return moved;
    }
}
