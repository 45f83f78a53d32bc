package uk.co.braratra.android.library.eo.database.launcher;

import android.content.Context;

import java.util.Date;

import uk.co.braratra.android.library.eo.database.job.SDIUpdateTrackDownloadDateJob;

public class SDIDatabaseJobLauncher$UpdateTrackDownloadDateIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$UpdateTrackDownloadDateIntentService() {
        super(new SDIUpdateTrackDownloadDateJob(), 3);
    }

    /**
     * The track id and date are packed together by createArguments, so both reach the job in one
     * launch.
     */
    public static void updateDownloadDate(Context context, long trackId, Date date) {
        launch(context, SDIDatabaseJobLauncher$UpdateTrackDownloadDateIntentService.class, SDIUpdateTrackDownloadDateJob.createArguments(trackId, date));
    }
}
