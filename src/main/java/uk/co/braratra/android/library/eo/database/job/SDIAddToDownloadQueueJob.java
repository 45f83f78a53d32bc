/*
 * Queues library tracks for download, either from a bundle of row ids, a requeue flag and a
 * position code, or directly through the static methods. runJob reads the bundle and passes it to
 * the private addToDownloadQueue. That method does all its database work in one transaction, then
 * marks the shared download queue dirty and sends two broadcasts when anything was queued. A
 * failed run shows a debug toast, is logged, and yields null.
 */
package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.eo.SDITrack;

/**
 * Puts tracks of the library (by row id) in the download queue for the user: after the queue's
 * last entry, or before its first. Tracks missing from the library or already downloaded are left
 * out; a track already in the queue keeps its entry, or with requeue is queued again.
 */
public class SDIAddToDownloadQueueJob extends JSABackgroundJob.SimpleBackgroundJob<Integer> {

    /**
     * These bundle keys are written by createArgs and read back by runJob, so both must use the
     * same strings.
     */
    private static final String ARG_TRACK_IDS = "track_ids";
    private static final String ARG_REQUEUE = "requeue";
    private static final String ARG_POSITION = "position";

    /**
     * These are the position codes stored under ARG_POSITION; runJob treats every value other than
     * POSITION_FIRST as queueing at the end.
     */
    private static final int POSITION_LAST = 0;
    private static final int POSITION_FIRST = 1;

    /**
     * This gives the same bundle as createEnqueueLastArgs.
     */
    public static Bundle createEnqueueArgs(final long[] trackIds, final boolean requeue) {
        return createArgs(trackIds, requeue, POSITION_LAST);
    }

    public static Bundle createEnqueueFirstArgs(final long[] trackIds, final boolean requeue) {
        return createArgs(trackIds, requeue, POSITION_FIRST);
    }

    public static Bundle createEnqueueLastArgs(final long[] trackIds, final boolean requeue) {
        return createArgs(trackIds, requeue, POSITION_LAST);
    }

    /**
     * The id array is stored as passed; a null array is accepted here but makes runJob throw.
     */
    private static Bundle createArgs(final long[] trackIds, final boolean requeue, final int position) {
        final Bundle args = new Bundle();
        args.putLongArray(ARG_TRACK_IDS, trackIds);
        args.putBoolean(ARG_REQUEUE, requeue);
        args.putInt(ARG_POSITION, position);
        return args;
    }

    @Override
    public Integer runJob(final Context context, final Bundle bundle, final Handler handler) throws Exception {
        final long[] trackIds = bundle.getLongArray(ARG_TRACK_IDS);
        if (trackIds == null) {
            throw new IllegalArgumentException("track ids cannot be null");
        }
        // A bundle with no position key reads as 0, which is POSITION_LAST, and one with no
        // requeue key reads as false.
        return addToDownloadQueue(context, SDIApplication.getDatabaseHelper().getWritableDatabase(), trackIds, bundle.getBoolean(ARG_REQUEUE), bundle.getInt(ARG_POSITION) == POSITION_FIRST);
    }

    /**
     * Queues the tracks (by row id) after the queue's last entry.
     *
     * @return How many tracks were queued.
     */
    public static int addToDownloadQueue(final Context context, final SQLiteDatabase database, final long[] trackIds, final boolean requeue) {
        return addToDownloadQueue(context, database, trackIds, requeue, false);
    }

    /**
     * Queues the tracks after the queue's last entry.
     *
     * @return How many tracks were queued.
     */
    public static int execute(final Context context, final SQLiteDatabase database, final List<? extends SDITrack> tracks) {
        // Only the tracks' ids are used; each is looked up again inside the transaction, so tracks
        // that are not stored are skipped.
        final long[] trackIds = new long[tracks.size()];
        for (int i = 0; i < trackIds.length; i++) {
            trackIds[i] = tracks.get(i).getId();
        }
        return addToDownloadQueue(context, database, trackIds, false, false);
    }

    private static int addToDownloadQueue(final Context context, final SQLiteDatabase database, final long[] trackIds, final boolean requeue, final boolean first) {
        int count = 0;
        // All deletes and inserts commit together; an exception leaves endTransaction to roll them
        // back and skips the broadcasts.
        database.beginTransaction();
        try {
            // Queueing first reserves one slot per id just before the current first entry: a first
            // position of 5 with three ids gives 2, 3 and 4. At the end, a last position of 9
            // gives 10, 11 and 12. Slots of skipped ids stay unused, so a first block can leave a
            // gap before the old first entry.
            long position = first ? SDIDownloadTrack.getFirstPosition(database) - trackIds.length : SDIDownloadTrack.getLastPosition(database) + 1;
            for (final long trackId : trackIds) {
                final SDITrack track = SDITrack.findById(database, trackId);
                if (track == null || track.getCacheState().equals(SDITrack.CacheState.DOWNLOAD_TRACK_CACHED)) {
                    continue;
                }
                final SDIDownloadTrack existing = SDIDownloadTrack.getByTrackId(database, trackId);
                if (existing != null) {
                    if (!requeue) {
                        continue;
                    }
                    // With requeue, the old entry is removed so the track is inserted again at the
                    // new position, as a USER source.
                    SDIDownloadTrack.deleteByTrackId(trackId, database);
                }
                // position advances only for inserted tracks, so the queued tracks stay contiguous
                // and in the order of the ids.
                new SDIDownloadTrack(trackId, track.getSdiId(), SDIDownloadTrack.DownloadSource.USER, position++).insert(database);
                count++;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // The dirty flag and the broadcasts come after the transaction has ended, and only when at
        // least one track was queued.
        if (count != 0) {
            SDIApplication.getDownloadQueue().setDirty(true);
            JSABroadcastSender.sendBroadcast(context, "download_queue_modified");
            JSABroadcastSender.sendBroadcast(context, "uk.co.braratra.android.library.service.DOWNLOAD_ACTION_QUEUE_MODIFIED");
        }
        return count;
    }

    @Override
    public Integer onJobError(final Context context, final Bundle bundle, final Exception e, final Handler handler) {
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + getClass().getSimpleName(), e, SDIAddToDownloadQueueJob.class);
        // Null is returned in place of a count.
        return null;
    }
}
