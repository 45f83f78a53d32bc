package uk.co.braratra.android.library.eo.database.launcher;

import android.content.Context;

import uk.co.braratra.android.library.eo.SDIDownloadTrack$DownloadSource;
import uk.co.braratra.android.library.eo.database.job.SDIRestoreFailedDownloadsJob;

public class SDIDatabaseJobLauncher$RestoreFailedDownloadsIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$RestoreFailedDownloadsIntentService() {
        super(new SDIRestoreFailedDownloadsJob());
    }

    /**
     * Restores by a single id.
     */
    public static void restoreFailedDownloads(Context context, long id) {
        launch(context, SDIDatabaseJobLauncher$RestoreFailedDownloadsIntentService.class, SDIRestoreFailedDownloadsJob.buildTrackArgs(id));
    }

    /**
     * Restores by download source instead; both overloads feed the same job through different
     * argument builders.
     */
    public static void restoreFailedDownloads(Context context, SDIDownloadTrack$DownloadSource[] sources) {
        launch(context, SDIDatabaseJobLauncher$RestoreFailedDownloadsIntentService.class, SDIRestoreFailedDownloadsJob.buildSourcesArgs(sources));
    }
}
