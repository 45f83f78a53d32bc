package uk.co.braratra.android.library.eo.database.job.playlist;

import android.database.sqlite.SQLiteDatabase;

import nz.co.jsalibrary.android.util.JSAArrayUtil$MapFunction;

import uk.co.braratra.android.library.eo.SDITrack;

/**
 * Maps each track id to its SDITrack, looked up in the database captured at construction.
 */
final class SDIAddTracksToPlaylistJob$1
implements JSAArrayUtil$MapFunction<Long, SDITrack> {
    final SQLiteDatabase database;

    SDIAddTracksToPlaylistJob$1(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public SDITrack map(Long l) {
        return SDITrack.findById(this.database, l);
    }
}
