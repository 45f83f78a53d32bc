package uk.co.braratra.android.library.ui.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.service.SDIPlayerService;

/**
 * Keeps count of the app's started activities. When the last one stops, the player service is
 * told, once no activity has started again after a short delay.
 */
public final class SDIActivityManager {

	private static final long NO_ACTIVITIES_DELAY_MILLIS = 2000L;

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private static int sActivityCount;

	private SDIActivityManager() {
	}

	public static void onActivityStarted(final Activity activity) {
		sActivityCount++;
	}

	public static void onActivityStopped(final Activity activity) {
		if (sActivityCount > 0) {
			sActivityCount--;
		}
		if (sActivityCount == 0) {
			sHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The count is read when this runs rather than when it was created, so the
					// service is told only if no activity exists at that moment.
					if (SDIActivityManager.getActivityCount() == 0)
						SDIPlayerService.onNoActivities(SDIApplication.getInstance());
				}
			}, NO_ACTIVITIES_DELAY_MILLIS);
		}
	}

	public static int getActivityCount() {
		return sActivityCount;
	}
}
