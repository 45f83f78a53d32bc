/*
 * Produces a release's tracks enriched by SDISupplementReleaseTracksJob, taking a track list from
 * the caller or fetching one when none is given. The list travels outside the Bundle itself,
 * through the application's memory bundle manager, keyed to the args. When it is absent, runJob
 * runs SDIGetReleaseTracksJob inline with the same handler and stop hook, and returns at once on
 * its error id. Otherwise it supplements the tracks and wraps them in a Result that holds either
 * tracks or an error string id.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.os.JSAMemoryBundleManager;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.database.job.SDISupplementReleaseTracksJob;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;

public class SDIGetSupplementedReleaseTracksJob extends JSABackgroundJob.SimpleBackgroundJob<SDIGetSupplementedReleaseTracksJob.Result> {
	/**
	 * The tracks are copied into a new ArrayList and stored through the memory bundle manager
	 * against args, not as a Bundle value; a null list stores nothing, so runJob fetches the
	 * tracks itself.
	 */
	public static Bundle createArguments(long releaseSdiId, List<? extends SDIPurchasableTrack> tracks) {
		Bundle args = new Bundle();
		args.putLong("releaseSdiId", releaseSdiId);
		JSAMemoryBundleManager bm = SDIApplication.getMemoryBundleManager();
		if (tracks != null) {
			bm.put(args, "tracks", new ArrayList<>(tracks));
		}
		return args;
	}

	@Override
	public Result runJob(Context context, Bundle args, Handler handler, JSAStoppableProcess stopHook) throws Exception {
		// Read back through the manager under the same "tracks" key that createArguments used; the
		// cast is unchecked.
		List<? extends SDIPurchasableTrack> tracks = (List<? extends SDIPurchasableTrack>) SDIApplication.getMemoryBundleManager().get(args, "tracks");
		// A missing key reads as 0, so only an explicit -1 is rejected below.
		long releaseSdiId = args.getLong("releaseSdiId");
		if (releaseSdiId == -1) {
			throw new IllegalArgumentException();
		}
		if (tracks == null) {
			// Fallback fetch for callers that passed no tracks; it runs synchronously inside this
			// job.
			SDIGetReleaseTracksJob.Result result = JSABackgroundJob.Helper.executeJob(new SDIGetReleaseTracksJob(), context, SDIGetReleaseTracksJob.createArguments(releaseSdiId), handler, stopHook);
			if (result.errorResId > 0) {
				return new Result(result.errorResId);
			} else {
				// Copied so the supplement job gets a list of the wider element type.
				tracks = new ArrayList<>(result.tracks);
			}
		}

		// A null list from the supplement job becomes IllegalStateException and takes the
		// onJobError path.
		List<SDIPurchasableTrack> supplementedTracks = JSABackgroundJob.Helper.executeJob(new SDISupplementReleaseTracksJob(), context, SDISupplementReleaseTracksJob.buildArgs(releaseSdiId, tracks), handler, stopHook);
		if (supplementedTracks == null) {
			throw new IllegalStateException();
		} else {
			return new Result(supplementedTracks);
		}
	}

	@Override
	public Result onJobError(Context context, Bundle args, Exception e, Handler handler) {
		SDIApplication.isDebugMode();
		JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
		JSALogUtil.logError("error in " + getClass().getSimpleName(), e);
		return new Result(R.string.connectivity_lost_try_again);
	}

	/**
	 * The list constructor fixes errorResId at 0; the error constructor fixes tracks at null.
	 */
	public static class Result {
		public final List<SDIPurchasableTrack> tracks;
		public final int errorResId;

		public Result(int errorResId) {
			this.tracks = null;
			this.errorResId = errorResId;
		}

		public Result(List<SDIPurchasableTrack> tracks) {
			this.tracks = tracks;
			this.errorResId = 0;
		}
	}
}
