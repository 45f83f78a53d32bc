/*
 * Adds one to a track's stored play count as a background job, using the track id given in the
 * arguments.
 */
package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;

public class SDIIncrementTrackPlayCountJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

	public static Bundle createArgs(long trackId) {
		final Bundle args = new Bundle();
		// Read back under the same "track_id" key by incrementPlayCount.
		args.putLong("track_id", trackId);
		return args;
	}

	@Override public Boolean runJob(Context c, Bundle arguments, Handler h) throws Exception {
		return incrementPlayCount(c, arguments, h);
	}

	@Override public Boolean onJobError(Context c, Bundle arguments, Exception e, Handler h) {
		return reportError(c, arguments, e, h);
	}

	public Boolean incrementPlayCount(Context c, Bundle arguments, Handler h) throws Exception {
		// A missing key yields the default of -1, which is rejected; this means -1 itself can
		// never be used as a track id.
		final long trackId = arguments.getLong("track_id", -1);
		if (trackId == -1) throw new IllegalArgumentException("track invalid");

		final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getReadableDatabase();
		final SDITrack track = SDITrack.findById(database, trackId);
		// A track id with no row returns false without being treated as an error.
		if (track == null) return false;
		track.setPlayCount(track.getPlayCount() + 1);
		// Writes the whole track row back with the new count.
		track.update(database);
		return true;
	}

	/**
	 * Shows a debug toast and logs the exception under this class, then reports false.
	 */
	public Boolean reportError(Context c, Bundle arguments, Exception e, Handler h) {
		SDIApplication.getInstance();
		JSAShowDebugToastRunnable.showToast(c, "error in " + this.getClass().getSimpleName(), 1);
		JSALogUtil.logError("error in " + this.getClass().getSimpleName(), e, new Class[] { SDIIncrementTrackPlayCountJob.class });
		return false;
	}
}
