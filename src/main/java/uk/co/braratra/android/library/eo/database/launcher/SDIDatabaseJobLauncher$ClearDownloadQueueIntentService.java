package uk.co.braratra.android.library.eo.database.launcher;

import android.content.Context;

import uk.co.braratra.android.library.eo.database.job.SDIClearDownloadQueueJob;

/**
 * Runs SDIClearDownloadQueueJob as an intent service.
 */
public class SDIDatabaseJobLauncher$ClearDownloadQueueIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$ClearDownloadQueueIntentService() {
        super(new SDIClearDownloadQueueJob());
    }

    /**
     * Launches with no argument bundle.
     */
    public static void clear(Context context) {
        launch(context, SDIDatabaseJobLauncher$ClearDownloadQueueIntentService.class);
    }
}
