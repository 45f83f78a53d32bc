/*
 * Produces a release enriched by SDISupplementReleaseJob, starting either from a release the
 * caller already holds or from its id alone. With only an id, runJob first runs
 * SDIGetReleaseInformationJob inline through Helper.executeJob, passing the same handler and stop
 * hook. It then converts that job's XML release into an SDIReleaseShopItem. A positive message id
 * from that step is returned at once, and the supplement step is skipped. Result carries either
 * the supplemented release or an error string id, never both.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIReleaseShopItem;
import uk.co.braratra.android.library.eo.database.job.SDISupplementReleaseJob;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;

public class SDIGetSupplementedReleaseInformationJob extends JSABackgroundJob.SimpleBackgroundJob<SDIGetSupplementedReleaseInformationJob.Result> {

	/**
	 * Uses the key "release_sdi_id", unlike the "releaseSdiId" key of the other release jobs;
	 * runJob reads it with a default of -1.
	 */
	public static Bundle createArguments(long releaseSdiId) {
		Bundle args = new Bundle();
		args.putLong("release_sdi_id", releaseSdiId);
		return args;
	}

	/**
	 * A null release is rejected here, so runJob's null check only matters for Bundles built by
	 * the id overload.
	 */
	public static Bundle createArguments(SDIPurchasableRelease release) {
		if (release == null) {
			throw new IllegalArgumentException();
		}
		Bundle args = new Bundle();
		args.putSerializable("release", release);
		return args;
	}

	@Override
	public Result runJob(Context context, Bundle args, Handler handler, JSAStoppableProcess stopHook) throws Exception {
		SDIPurchasableRelease release = (SDIPurchasableRelease) args.getSerializable("release");
		// A serialized release wins over the id; when both are present the release's own id is
		// used.
		long releaseSdiId = release != null ? release.getReleaseSdiId() : args.getLong("release_sdi_id", -1);
		if (release == null && releaseSdiId == -1) {
			throw new IllegalArgumentException();
		}
		if (release == null) {
			SDIGetReleaseInformationJob.Result result = JSABackgroundJob.Helper.executeJob(
					new SDIGetReleaseInformationJob(context),
					context, SDIGetReleaseInformationJob.createArguments(releaseSdiId),
					handler, stopHook);

			// A positive message id from the fetch step is passed through as the error result,
			// without running the supplement job.
			if (result.messageResId > 0) {
				return new Result(result.messageResId);
			} else {
				release = SDIReleaseShopItem.fromXmlRelease(result.release, 0);
			}
		}

		// The supplement job's return replaces the release; null becomes IllegalStateException,
		// which takes the onJobError path.
		release = JSABackgroundJob.Helper.executeJob(new SDISupplementReleaseJob(), context, SDISupplementReleaseJob.buildArgs(release), handler, stopHook);
		if (release == null) {
			throw new IllegalStateException();
		} else {
			return new Result(release);
		}
	}

	@Override
	public Result onJobError(Context context, Bundle args, Exception e, Handler handler) {
		SDIApplication.isDebugMode();
		JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
		JSALogUtil.logError("error in " + getClass().getSimpleName(), e);
		// The connectivity string is returned for every failure, whatever the exception.
		return new Result(R.string.connectivity_lost_try_again);
	}

	/**
	 * The release constructor fixes errorResId at 0; the error constructor fixes release at null.
	 */
	public static class Result {
		public final SDIPurchasableRelease release;
		public final int errorResId;

		public Result(int errorResId) {
			this.release = null;
			this.errorResId = errorResId;
		}

		public Result(SDIPurchasableRelease release) {
			this.release = release;
			this.errorResId = 0;
		}
	}
}
