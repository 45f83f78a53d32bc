package uk.co.braratra.android.library.eo.database.launcher;

import android.content.Context;

import java.io.File;

import uk.co.braratra.android.library.eo.database.job.SDIGetMediaStoreInfoJob;

/**
 * Runs SDIGetMediaStoreInfoJob for one file per launch.
 */
public class SDIDatabaseJobLauncher$GetMediaStoreInfoIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$GetMediaStoreInfoIntentService() {
        super(new SDIGetMediaStoreInfoJob(), 10);
    }

    public static void getMediaStoreInfo(Context context, File file) {
        // The file is wrapped in the job's own argument format before launching.
        launch(context, SDIDatabaseJobLauncher$GetMediaStoreInfoIntentService.class, SDIGetMediaStoreInfoJob.createArgs(file));
    }
}
