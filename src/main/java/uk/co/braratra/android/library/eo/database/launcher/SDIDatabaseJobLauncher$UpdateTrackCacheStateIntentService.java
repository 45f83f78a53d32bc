package uk.co.braratra.android.library.eo.database.launcher;

import android.content.Context;

import uk.co.braratra.android.library.eo.database.job.SDIUpdateTrackCacheStateJob;

public class SDIDatabaseJobLauncher$UpdateTrackCacheStateIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$UpdateTrackCacheStateIntentService() {
        super(new SDIUpdateTrackCacheStateJob(), 3);
    }

    /**
     * One launch per track id; the arguments come from the job's own createArguments.
     */
    public static void updateCacheState(Context context, long trackId) {
        launch(context, SDIDatabaseJobLauncher$UpdateTrackCacheStateIntentService.class, SDIUpdateTrackCacheStateJob.createArguments(trackId));
    }
}
