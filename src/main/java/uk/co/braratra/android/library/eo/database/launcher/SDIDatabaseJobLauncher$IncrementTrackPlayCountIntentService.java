package uk.co.braratra.android.library.eo.database.launcher;

import android.content.Context;

import uk.co.braratra.android.library.eo.database.job.SDIIncrementTrackPlayCountJob;

public class SDIDatabaseJobLauncher$IncrementTrackPlayCountIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$IncrementTrackPlayCountIntentService() {
        super(new SDIIncrementTrackPlayCountJob());
    }

    /**
     * Each call launches its own job for one track id, so n calls request n increments.
     */
    public static void incrementPlayCount(Context context, long trackId) {
        launch(context, SDIDatabaseJobLauncher$IncrementTrackPlayCountIntentService.class, SDIIncrementTrackPlayCountJob.createArgs(trackId));
    }
}
