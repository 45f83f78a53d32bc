/*
 * Removes tracks from the download queue, either by track id or by ids looked up through
 * SDIDownloadTrack.getByTrackSdiId, and announces the change. Each variant deletes rows inside one
 * transaction and counts the deletions that report success. Only a nonzero count sends the two
 * broadcasts, so a request that matches nothing stays silent. The job entry point prefers
 * track_ids over track_sdi_ids.
 */
package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;

public class SDIRemoveFromDownloadQueueJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

	public static Bundle createTrackArgs(long[] trackIds) {
		if (trackIds == null) throw new IllegalArgumentException();
		final Bundle args = new Bundle();
		// Stored directly as a long array under "track_ids", which removeQueuedTracks reads back.
		args.putLongArray("track_ids", trackIds);
		return args;
	}

	private static int removeDownloadTracksByIds(SQLiteDatabase database, long[] trackIds) {
		if (database == null || trackIds == null) throw new IllegalArgumentException();
		// Counts only deletions that report success; for example, ids [5, 6, 7] with only 6 queued
		// return 1.
		int toReturn = 0;
		// All deletions commit together; if one throws, the others are rolled back and the
		// exception propagates.
		database.beginTransaction();
		try {
			for (long trackId : trackIds) {
				if (SDIDownloadTrack.deleteByTrackId(trackId, database)) toReturn += 1;
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return toReturn;
	}

	public static boolean removeFromQueue(Context context, SQLiteDatabase database, long[] trackIds) {
		if (context == null || database == null || trackIds == null) throw new IllegalArgumentException();

		// remove the items
		int removedDownloadTracks = removeDownloadTracksByIds(database, trackIds);
		// Returns true both when nothing was queued and after broadcasting; failures show up only
		// as exceptions.
		if (removedDownloadTracks == 0) return true;

		// notify listeners
		JSABroadcastSender.sendBroadcast(context, "download_queue_modified");
		// notify the download service
		JSABroadcastSender.sendBroadcast(context, "uk.co.braratra.android.library.service.DOWNLOAD_ACTION_QUEUE_MODIFIED");

		return true;
	}

	private static int removeDownloadTracksBySdiIds(SQLiteDatabase database, long[] trackSdiIds) {
		if (database == null || trackSdiIds == null) throw new IllegalArgumentException();
		int toReturn = 0;
		database.beginTransaction();
		try {
			for (long trackSdiId : trackSdiIds) {
				final SDIDownloadTrack downloadTrack = SDIDownloadTrack.getByTrackSdiId(database, trackSdiId);
				// Ids with no queue entry are skipped; a match is deleted by its own track id.
				if (downloadTrack != null && SDIDownloadTrack.deleteByTrackId(downloadTrack.getTrackId(), database)) toReturn += 1;
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return toReturn;
	}

	public static boolean removeFromQueueBySdiIds(Context context, SQLiteDatabase database, long[] trackSdiIds) {
		if (context == null || database == null || trackSdiIds == null) throw new IllegalArgumentException();

		// remove the items
		int removedDownloadTracks = removeDownloadTracksBySdiIds(database, trackSdiIds);
		// Same rule as removeFromQueue: no broadcast when nothing was removed.
		if (removedDownloadTracks == 0) return true;

		// notify listeners
		JSABroadcastSender.sendBroadcast(context, "download_queue_modified");
		// notify the download service
		JSABroadcastSender.sendBroadcast(context, "uk.co.braratra.android.library.service.DOWNLOAD_ACTION_QUEUE_MODIFIED");

		return true;
	}

	@Override public Boolean runJob(Context c, Bundle arguments, Handler h) throws Exception {
		return removeQueuedTracks(c, arguments, h);
	}

	@Override public Boolean onJobError(Context c, Bundle arguments, Exception e, Handler h) {
		return reportError(c, arguments, e, h);
	}

	public Boolean removeQueuedTracks(Context context, Bundle arguments, Handler h) throws Exception {
		final long[] trackIds = arguments.getLongArray("track_ids");
		final long[] trackSdiIds = arguments.getLongArray("track_sdi_ids");
		final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getWritableDatabase();
		// If both arrays are present, only track_ids is used.
		if (trackIds != null) return removeFromQueue(context, database, trackIds);
		if (trackSdiIds != null) return removeFromQueueBySdiIds(context, database, trackSdiIds);
		// Reached only when neither key holds an array.
		throw new IllegalArgumentException("no contents specified");
	}

	/**
	 * Shows a debug toast and logs the exception under this class, then returns null rather than
	 * false.
	 */
	public Boolean reportError(Context c, Bundle arguments, Exception e, Handler h) {
		SDIApplication.getInstance();
		JSAShowDebugToastRunnable.showToast(c, "error in " + this.getClass().getSimpleName(), 1);
		JSALogUtil.logError("error in " + this.getClass().getSimpleName(), e, new Class[] { SDIRemoveFromDownloadQueueJob.class });
		return null;
	}
}
