package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.Date;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.SDITrackArtist;

/**
 * Updates a single track's download date. Also updates the release's download date and that track's artists' download dates.
 *
 */
public class SDIUpdateTrackDownloadDateJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    /**
     * Create args for {@link SDIUpdateTrackDownloadDateJob#updateTrackDownloadDate(android.content.Context,
     * android.database.sqlite.SQLiteDatabase, long, java.util.Date, boolean, boolean)}.
     *
     * @param trackId The ID of the track to update.
     * @return Bundle for use as job arguments.
     */
    public static Bundle createArguments(final long trackId, final Date downloadDate) {
        // The short form always updates both the release and the artists.
        return SDIUpdateTrackDownloadDateJob.createArguments(trackId, downloadDate, true, true);
    }

    /**
     * Create args for {@link SDIUpdateTrackDownloadDateJob#updateTrackDownloadDate(android.content.Context,
     * android.database.sqlite.SQLiteDatabase, long, java.util.Date, boolean, boolean)}.
     *
     * @param trackId             The ID of the track to update.
     * @param shouldUpdateRelease Should we update the release?
     * @param shouldUpdateArtists Should we update the artists?
     * @return Bundle for use as job arguments.
     */
    public static Bundle createArguments(final long trackId, final Date downloadDate, final boolean shouldUpdateRelease, final boolean shouldUpdateArtists) {
        Bundle args = new Bundle();
        args.putLong("track_id", trackId);
        args.putSerializable("date", downloadDate);
        args.putBoolean("update_release", shouldUpdateRelease);
        args.putBoolean("update_artists", shouldUpdateArtists);
        return args;
    }

    /**
     * Update downloadDate states for a given track.
     *
     * @param context             Context to run under.
     * @param database            Database to run against.
     * @param trackId             The ID of the track to update.
     * @param downloadDate        The downloadDate to update to.
     * @param shouldUpdateRelease Should we update the track's release?
     * @param shouldUpdateArtists Should we update the track's artists?
     * @return true if successful.
     */
    public static boolean updateTrackDownloadDate(final Context context, final SQLiteDatabase database, final long trackId, final Date downloadDate, final boolean shouldUpdateRelease, final boolean shouldUpdateArtists) {
        // Only the track's own save is inside this transaction. Release and artist download dates
        // are updated after it has ended.
        database.beginTransaction();
        boolean failed = false;
        SDITrack track;
        try {
            track = SDITrack.findById(database, trackId);
            if (null == track) {
                throw new IllegalStateException("track not found in database: " + trackId);
            }
            // Stored as milliseconds since the epoch. A null date throws NullPointerException
            // here, which is rolled back and rethrown just like a missing track.
            track.setDownloadDate(downloadDate.getTime());
            track.save(database);
        } catch (RuntimeException e) {
            if (SDIApplication.isDebugMode()) {
                JSALogUtil.logError("error updating track download date: " + trackId + " " + downloadDate, e);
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
        Intent intent = new Intent("track_download_date_updated");
        intent.putExtra("broadcast_extra_track_id", track.getId());
        intent.putExtra("broadcast_extra_release_id", track.getReleaseId());
        JSABroadcastSender.sendBroadcast(context, intent);

        // Failures here are only logged, so the method returns true whenever the track's own save
        // committed.
        if (shouldUpdateRelease) {
            try {
                SDIUpdateReleaseDownloadDateJob.updateReleaseDownloadDate(context, database, track.getReleaseId());
            } catch (Exception e) {
                JSALogUtil.logMessage("error updating track release download date: " + track.getReleaseId() + " track: " + trackId);
            }
        }
        if (shouldUpdateArtists) {
            for (long artistId : SDITrackArtist.findArtistIds(database, trackId)) {
                try {
                    SDIUpdateArtistDownloadDateJob.updateArtistDownloadDate(context, database, artistId);
                } catch (Exception e) {
                    JSALogUtil.logMessage("error updating track artist download date: " + artistId + " track: " + trackId);
                }
            }
        }
        return true;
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
     * Perform downloadDate update.
     *
     * @param context         Context to run under.
     * @param arguments       Arguments for job.
     * @param progressHandler Handler to report progress to.
     * @return true if successful.
     * @throws Exception If anything goes wrong.
     */
    public Boolean performUpdate(final Context context, final Bundle arguments, final Handler progressHandler) throws Exception {
        // -1 stands for a missing id, so a real id of -1 is rejected too.
        final long trackId = arguments.getLong("track_id", -1);
        if (trackId == -1) {
            throw new IllegalArgumentException("track invalid");
        }
        // The date has no default and must be present. The flags below default to false, while the
        // two-argument createArguments sets both to true.
        final Date downloadDate = (Date) arguments.getSerializable("date");
        if (null == downloadDate) {
            throw new IllegalArgumentException("date invalid");
        }
        final boolean shouldUpdateRelease = arguments.getBoolean("update_release", false);
        final boolean shouldUpdateArtists = arguments.getBoolean("update_artists", false);
        return SDIUpdateTrackDownloadDateJob.updateTrackDownloadDate(context, SDIApplication.getInstance().getReadableDatabase(), trackId, downloadDate, shouldUpdateRelease, shouldUpdateArtists);
    }

    public Boolean reportError(Context context, Bundle arguments, Exception e, Handler progressHandler) {
        JSAShowDebugToastRunnable.showToast(context, "error in " + this.getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + this.getClass().getSimpleName(), e, new Class[]{SDIUpdateTrackDownloadDateJob.class});
        return false;
    }
}
