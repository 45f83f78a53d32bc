package uk.co.braratra.android.library.playlist;

import android.database.Cursor;

import nz.co.jsalibrary.android.database.JSACursorProxy;

/**
 * Wraps a query of the stored playlists (the sdiplaylist columns and "trackcount"), so that each
 * row can be read as a playlist.
 */
public final class SDIDataPlaylistCursor extends JSACursorProxy {

    public SDIDataPlaylistCursor(final Cursor cursor) {
        super(cursor);
    }

    public long getDatabaseId() {
        final Cursor cursor = getWrappedCursor();
        return cursor.getLong(cursor.getColumnIndex("_id"));
    }

    public String getName() {
        final Cursor cursor = getWrappedCursor();
        return cursor.getString(cursor.getColumnIndex("name"));
    }

    public String getOwnerName() {
        final Cursor cursor = getWrappedCursor();
        final int index = cursor.getColumnIndex("ownername");
        return index != -1 ? cursor.getString(index) : null;
    }

    /**
     * @return The playlist's number of tracks, 0 when the query did not count them.
     */
    public int getTrackCount() {
        final Cursor cursor = getWrappedCursor();
        final int index = cursor.getColumnIndex("trackcount");
        return index != -1 && !cursor.isNull(index) ? cursor.getInt(index) : 0;
    }
}
