/*
 * Creates a named playlist in the app's SQLite database and fills it with tracks, as a background
 * job. runJob takes the name and track ids from the job bundle and passes them to createPlaylist.
 * createPlaylist rejects a name already in use, then inserts the playlist and adds its tracks
 * inside a transaction that is marked successful only when both steps succeed. After the
 * transaction ends it broadcasts that a playlist was added and returns a Result with the new id
 * and track count; an exception thrown while the job runs becomes a failure Result through
 * onJobError.
 */
package uk.co.braratra.android.library.eo.database.job.playlist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.commons.util.SCMServerUtil;

public class SDICreatePlaylistJob
extends JSABackgroundJob.SimpleBackgroundJob<SDICreatePlaylistJob.Result> {
    private static final Class<?>[] LOG_CLASS = new Class[]{SDICreatePlaylistJob.class};
    private final Context context;

    /**
     * This context, not the one runJob receives, is what createPlaylist uses to add tracks and to
     * send the broadcast.
     */
    public SDICreatePlaylistJob(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        this.context = context;
    }

    @NonNull
    @Override
    public Result runJob(Context context, Bundle bundle, Handler handler) throws Exception {
        // A missing key makes Bundle return null, which reaches createPlaylist unchanged.
        return this.createPlaylist(bundle.getString("name"), bundle.getLongArray("track_ids"));
    }

    @NonNull
    public Result createPlaylist(String name, long[] trackIds) throws Exception {
        // The name check runs before the transaction starts; when run as a job, the thrown
        // exception is handled by onJobError.
        if (SDIPlaylist.findByName(name) != null) {
            throw new Exception("playlist with name \"" + name + "\" already exists.");
        }
        SQLiteDatabase database = SDIApplication.getDatabaseHelper().getWritableDatabase();
        database.beginTransaction();
        long playlistId;
        int trackCount;
        try {
            String userName = SDIApplication.getApplicationModel().getUserName();
            long userId = SDIApplication.getApplicationModel().getUserId(-1L);
            // -1 stands for no known user id
            Long ownerId = userId != -1L ? userId : null;
            SDIPlaylist playlist = new SDIPlaylist(name, userName, ownerId);
            playlistId = playlist.insert(database);
            // Returning here skips setTransactionSuccessful, so the endTransaction in finally
            // rolls the insert back.
            if (playlistId == -1L) {
                return new Result(102);
            }
            SDIAddTracksToPlaylistJob.Result result = new SDIAddTracksToPlaylistJob().addTracks(this.context, playlist, trackIds);
            if (!result.isSuccess()) {
                return new Result(102);
            }
            trackCount = result.getCount();
            // Reached only when the insert and the track adding both succeeded.
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
        }
        // Early returns and exceptions skip this, so the broadcast follows only the path that
        // marked the transaction successful.
        JSABroadcastSender.sendBroadcast(this.context, "playlist_added_by_user_to_database");
        return new Result(101, playlistId, trackCount);
    }

    @NonNull
    @Override
    public Result onJobError(Context context, Bundle bundle, Exception exception, Handler handler) {
        JSAShowDebugToastRunnable.showToast(context, "problem adding tracks to playlist", 1);
        JSALogUtil.logError("problem creating playlist", exception, LOG_CLASS);
        return new Result(102);
    }

    /**
     * Failure results carry only a code, with playlistId and trackCount left null.
     */
    public static final class Result {
        private final int code;
        private final Long playlistId;
        private final Integer trackCount;

        private Result(int code) {
            this.code = code;
            this.playlistId = null;
            this.trackCount = null;
        }

        private Result(int code, long playlistId, int trackCount) {
            this.code = code;
            this.playlistId = playlistId;
            this.trackCount = trackCount;
        }

        /**
         * The code is judged by ResultCode; createPlaylist uses 102 on every failure path and 101
         * on its one completed path.
         */
        public boolean isSuccess() {
            return ResultCode.isSuccessful(this.code);
        }
    }

    public static final class ResultCode
    extends SCMServerUtil.GenericResultCode {
    }

}
