package uk.co.braratra.android.library.eo.database.job.playlist;


import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Background job that appends tracks of the library to a stored playlist, after its last track,
 * in one database transaction.
 */
public class SDIAddTracksToPlaylistJob extends JSABackgroundJob.SimpleBackgroundJob<SDIAddTracksToPlaylistJob.Result> {

    private static final String ARG_PLAYLIST_ID = "playlist_id";
    private static final String ARG_TRACK_IDS = "track_ids";

    public static Bundle createArguments(final long playlistId, final long[] trackIds) {
        final Bundle args = new Bundle();
        args.putLong(ARG_PLAYLIST_ID, playlistId);
        args.putLongArray(ARG_TRACK_IDS, trackIds);
        return args;
    }

    @Override
    public Result runJob(final Context context, final Bundle bundle, final Handler handler) throws Exception {
        final SDIPlaylist playlist = SDIPlaylist.getById(bundle.getLong(ARG_PLAYLIST_ID, -1L));
        if (playlist == null) {
            throw new IllegalArgumentException("playlist not found: " + bundle.getLong(ARG_PLAYLIST_ID, -1L));
        }
        return addTracks(context, playlist, bundle.getLongArray(ARG_TRACK_IDS));
    }

    /**
     * Appends the tracks (by row id; ids with no track are skipped) to the playlist and marks it
     * modified, in one transaction, then broadcasts the change.
     *
     * @return The result: the number of tracks added and the playlist's name.
     */
    public Result addTracks(final Context context, final SDIPlaylist playlist, final long[] trackIds) {
        if (trackIds == null) {
            throw new IllegalArgumentException("track ids cannot be null");
        }
        final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getWritableDatabase();
        final List<Long> ids = new ArrayList<Long>(trackIds.length);
        for (final long trackId : trackIds) {
            ids.add(trackId);
        }
        int count = 0;
        database.beginTransaction();
        try {
            final List<SDITrack> tracks = JSAArrayUtil.map(ids, new JSAArrayUtil.MapFunction<Long, SDITrack>() {
                @Override
                public SDITrack map(Long l) {
                    return SDITrack.findById(database, l);
                }
            });
            int position = SDIPlaylistTrack.getTrackIds(database, playlist.getId()).size();
            for (final SDITrack track : tracks) {
                if (track == null) {
                    continue;
                }
                if (new SDIPlaylistTrack(context, track, playlist.getId(), position).save(database) == -1L) {
                    return new Result(ResultCode.FAILURE_UNKNOWN);
                }
                position++;
                count++;
            }
            SDIPlaylist.setModifiedDate(database, playlist.getId());
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        JSABroadcastSender.sendBroadcast(context, "playlist_tracks_added_by_user_to_database");
        return new Result(ResultCode.SUCCESS, playlist.getName(), count);
    }

    @Override
    public Result onJobError(final Context context, final Bundle bundle, final Exception e, final Handler handler) {
        JSAShowDebugToastRunnable.showToast(context, "problem adding tracks to playlist", Toast.LENGTH_LONG);
        JSALogUtil.logError("problem adding tracks to playlist", e, SDIAddTracksToPlaylistJob.class);
        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    /**
     * Outcome of adding tracks to a playlist; count and message stay null when built from a code
     * alone.
     */
    public static final class Result {
        private final int code;
        private final Integer count;
        private final String message;

        private Result(int code) {
            this.code = code;
            this.message = null;
            this.count = null;
        }

        private Result(int code, String message, int count) {
            this.code = code;
            this.message = message;
            this.count = count;
        }

        public Integer getCount() {
            return this.count;
        }

        public String getMessage() {
            return this.message;
        }

        /**
         * Success depends only on the code, never on count or message.
         */
        public boolean isSuccess() {
            return ResultCode.isSuccessful(this.code);
        }
    }

    /**
     * Adds nothing of its own; isSuccessful is the static check inherited from GenericResultCode.
     */
    public static final class ResultCode
    extends SCMServerUtil.GenericResultCode {
    }
}
