package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.database.JSADbBase;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.SDITrackArtist;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;

/**
 * Updates a single track's cache state. Optionally also updates the cache states of the track's release and artists.
 *
 */
public class SDIUpdateTrackCacheStateJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    /**
     * Create args for {@link SDIUpdateTrackCacheStateJob#updateTrackCacheState(android.content.Context,
     * android.database.sqlite.SQLiteDatabase, long, boolean, boolean)}.
     *
     * @param trackId The ID of the track to update.
     * @return Bundle for use as job arguments.
     */
    public static Bundle createArguments(final long trackId) {
        return SDIUpdateTrackCacheStateJob.createArguments(trackId, true, true);
    }

    /**
     * Create args for {@link SDIUpdateTrackCacheStateJob#updateTrackCacheState(android.content.Context,
     * android.database.sqlite.SQLiteDatabase, long, boolean, boolean)}.
     *
     * @param trackId             The ID of the track to update.
     * @param shouldUpdateRelease Should we update the track's release?
     * @param shouldUpdateArtists Should we update the track's artists?
     * @return Bundle for use as job arguments.
     */
    public static Bundle createArguments(final long trackId, final boolean shouldUpdateRelease, final boolean shouldUpdateArtists) {
        Bundle args = new Bundle();
        args.putLong("track_id", trackId);
        args.putBoolean("update_release", shouldUpdateRelease);
        args.putBoolean("update_artists", shouldUpdateArtists);
        return args;
    }

    /**
     * Get a given track's cache state.
     *
     * @param database The database to run against.
     * @param trackId  The ID of the track.
     * @return Track cache state value.
     */
    public static SDITrack.CacheState getCacheState(final SQLiteDatabase database, final long trackId) {
        SDITrack.CacheState cacheState;
        // Only COMPLETE rows count, and grouping by source gives at most one row per source. Three
        // complete stream rows plus one complete download row give two rows.
        Cursor cursor = database.rawQuery(
                "SELECT sdicachetrack_track_source" +
                        " FROM sdicachetrack" +
                        " WHERE sdicachetrack_external_id = ? AND " +
                        "sdicachetrack_cache_state = '" + SDIDbeCacheTrack.CacheState.COMPLETE.toString() + "'" +
                        " GROUP BY sdicachetrack_track_source",
                new String[]{Long.toString(trackId)}
        );
        List<Map<String, String>> result;
        try {
            result = JSADbBase.getCursorValues(cursor);
        } finally {
            cursor.close();
        }
        // Sources are checked from strongest to weakest, so a track with both download and preview
        // rows reports DOWNLOAD_TRACK_CACHED. An empty result falls through to NO_TRACK_CACHED.
        if (SDIUpdateTrackCacheStateJob.containsTrackSource(result, SDIDbeCacheTrack.TrackSource.DOWNLOAD)) {
            cacheState = SDITrack.CacheState.DOWNLOAD_TRACK_CACHED;
        } else if (SDIUpdateTrackCacheStateJob.containsTrackSource(result, SDIDbeCacheTrack.TrackSource.STREAM)) {
            cacheState = SDITrack.CacheState.STREAM_TRACK_CACHED;
        } else if (SDIUpdateTrackCacheStateJob.containsTrackSource(result, SDIDbeCacheTrack.TrackSource.PREVIEW)) {
            cacheState = SDITrack.CacheState.PREVIEW_TRACK_CACHED;
        } else {
            cacheState = SDITrack.CacheState.NO_TRACK_CACHED;
        }
        return cacheState;
    }

    /**
     * Update cache states for a given track.
     *
     * @param context             Context to run under.
     * @param database            Database to run against.
     * @param trackId             The ID of the track to update.
     * @param shouldUpdateRelease Should we update the track's release?
     * @param shouldUpdateArtists Should we update the track's artists?
     * @return true if successful.
     */
    public static boolean updateTrackCacheState(final Context context, final SQLiteDatabase database, final long trackId, final boolean shouldUpdateRelease, final boolean shouldUpdateArtists) {
        // The track lookup, the state computation and the save share one transaction. The release
        // and artist updates further down run after that transaction has ended.
        database.beginTransaction();
        boolean failed = false;
        SDITrack track;
        SDITrack.CacheState cacheState;
        try {
            track = SDITrack.findById(database, trackId);
            if (null == track) {
                // A missing track is a RuntimeException, so it is logged in debug builds, rolled
                // back and rethrown to the caller.
                throw new IllegalStateException("track not found in database: " + trackId);
            }
            cacheState = SDIUpdateTrackCacheStateJob.getCacheState(database, trackId);
            // abort if cache state hasn't changed
            if (JSAObjectUtil.areEqual(cacheState, track.getCacheState())) {
                // Returning here still runs the finally block, which commits the untouched
                // transaction. It skips the broadcast and the release and artist updates, so an
                // unchanged state notifies nobody.
                return true;
            }
            track.setCacheState(cacheState);
            track.save(database);
        } catch (RuntimeException e) {
            if (SDIApplication.isDebugMode()) {
                JSALogUtil.logError("error updating track cache state: " + trackId, e);
            }
            failed = true;
            throw e;
        } finally {
            // only a runtime exception rolls the transaction back
            if (!failed) {
                database.setTransactionSuccessful();
            }
            database.endTransaction();
        }

        // broadcast
        Intent intent = new Intent("track_cache_state_updated");
        intent.putExtra("broadcast_extra_track_id", track.getId());
        intent.putExtra("broadcast_extra_track_cache_state", cacheState);
        intent.putExtra("broadcast_extra_release_id", track.getReleaseId());
        JSABroadcastSender.sendBroadcast(context, intent);

        // Release and artist failures are logged and swallowed, so the method returns true once
        // the track itself was saved.
        if (shouldUpdateRelease) {
            try {
                SDIUpdateReleaseCacheStateJob.updateReleaseCacheState(context, database, track.getReleaseId());
            } catch (Exception e) {
                JSALogUtil.logMessage("error updating track release cache state: " + track.getReleaseId());
            }
        }
        if (shouldUpdateArtists) {
            for (long artistId : SDITrackArtist.findArtistIds(database, trackId)) {
                try {
                    SDIUpdateArtistCacheStateJob.updateArtistCacheState(context, database, artistId);
                } catch (Exception e) {
                    JSALogUtil.logMessage("error updating track artist cache state: " + artistId);
                }
            }
        }
        return true;
    }

    /**
     * Check if a given track source is found within a list of track sources referenced by their string values.
     *
     * @param avaiableSources List of available track sources.
     * @param trackSource     Track source to look for.
     * @return true if contained within the list, false otherwise.
     */
    private static boolean containsTrackSource(final List<Map<String, String>> avaiableSources, final SDIDbeCacheTrack.TrackSource trackSource) {
        // Matching is on the enum's string form, so the source column must hold exactly
        // TrackSource.toString() values.
        return null != JSAArrayUtil.find(avaiableSources, new JSAArrayUtil.FindFunction<Map<String, String>>() {
            @Override
            public boolean matches(Map<String, String> object) {
                return JSAObjectUtil.areEqual(object.get("sdicachetrack_track_source"), trackSource.toString());
            }
        });
    }

    @Override
    public Boolean runJob(Context context, Bundle arguments, Handler progressHandler) throws Exception {
        return this.performUpdate(context, arguments, progressHandler);
    }

    @Override
    public Boolean onJobError(Context context, Bundle arguments, Exception e, Handler progressHandler) {
        return this.reportError(context, arguments, e, progressHandler);
    }

    /**
     * Perform cache state update.
     *
     * @param context         Context to run under.
     * @param arguments       Arguments for job.
     * @param progressHandler Handler to report progress to.
     * @return true if successful.
     * @throws Exception If anything goes wrong.
     */
    public Boolean performUpdate(final Context context, final Bundle arguments, final Handler progressHandler) throws Exception {
        // -1 marks a missing id, so a track whose id really is -1 is rejected as well.
        long trackId = arguments.getLong("track_id", -1);
        if (trackId == -1) {
            throw new IllegalArgumentException("track invalid");
        }
        // Missing flags default to false, whereas the one-argument createArguments sets both to
        // true.
        boolean shouldUpdateRelease = arguments.getBoolean("update_release", false);
        boolean shouldUpdateArtists = arguments.getBoolean("update_artists", false);
        return SDIUpdateTrackCacheStateJob.updateTrackCacheState(context, SDIApplication.getInstance().getReadableDatabase(), trackId, shouldUpdateRelease, shouldUpdateArtists);
    }

    public Boolean reportError(Context context, Bundle arguments, Exception e, Handler progressHandler) {
        JSAShowDebugToastRunnable.showToast(context, "error in " + this.getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + this.getClass().getSimpleName(), e, new Class[]{SDIUpdateTrackCacheStateJob.class});
        return false;
    }

    /**
     * Perform updates to track states in an optimised way.
     */
    public static final class OptimisedUpdater {

        /**
         * Release and artist ids are kept in sets so each is updated once per flush, however many
         * tracks share it. Twelve tracks of one release with the same two artists cost one release
         * update and two artist updates, instead of 12 and 24.
         */
        private final Context context;
        private final SQLiteDatabase database;
        /**
         * A list, so a track added twice is listed twice.
         */
        private final List<Long> trackIds = new ArrayList<Long>();
        private final Set<Long> releaseIds = new HashSet<Long>();
        private final Set<Long> artistIds = new HashSet<Long>();

        /**
         * Create a new instance.
         *
         * @param context  Context to run actions under.
         * @param database Database to run actions against.
         */
        public OptimisedUpdater(final Context context, final SQLiteDatabase database) {
            if (null == context || null == database) {
                throw new IllegalArgumentException();
            }
            this.context = context;
            this.database = database;
        }

        /**
         * Update the cache states of all collected releases.
         */
        public void flushReleases() {
            // The set is cleared only after every update succeeds. If one throws, all ids stay,
            // including ones already updated, and the next flush updates them again.
            for (long albumId : this.releaseIds) {
                SDIUpdateReleaseCacheStateJob.updateReleaseCacheState(this.context, this.database, albumId);
            }
            this.releaseIds.clear();
        }

        /**
         * Update a track's cache state and collect its release and artists for later flushing.
         *
         * @param track The track.
         */
        public void addTrack(final SDITrack track) {
            if (null == track) {
                throw new IllegalArgumentException();
            }
            // The track's own state is saved immediately, while its release and artists wait for
            // flushReleases and flushArtists. If this call throws, nothing about the track is
            // collected.
            SDIUpdateTrackCacheStateJob.updateTrackCacheState(this.context, this.database, track.getId(), false, false);
            this.trackIds.add(track.getId());
            this.releaseIds.add(track.getReleaseId());
            this.artistIds.addAll(SDITrackArtist.findArtistIds(this.database, track.getId()));
        }

        /**
         * Update the cache states of all collected artists.
         */
        public void flushArtists() {
            for (long artistId : this.artistIds) {
                SDIUpdateArtistCacheStateJob.updateArtistCacheState(this.context, this.database, artistId);
            }
            this.artistIds.clear();
        }

        /**
         * Get the list of track IDs that have been updated. This includes tracks that haven't changed state, too.
         *
         * @return List of track IDs.
         */
        public List<Long> getTrackIds() {
            // This is the updater's own list, not a copy, so later addTrack calls show up in it
            // and caller changes affect it.
            return this.trackIds;
        }
    }
}
