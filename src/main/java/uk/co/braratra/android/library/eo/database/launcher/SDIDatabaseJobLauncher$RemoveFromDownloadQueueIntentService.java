package uk.co.braratra.android.library.eo.database.launcher;

import android.content.Context;

import uk.co.braratra.android.library.eo.database.job.SDIRemoveFromDownloadQueueJob;

public class SDIDatabaseJobLauncher$RemoveFromDownloadQueueIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$RemoveFromDownloadQueueIntentService() {
        super(new SDIRemoveFromDownloadQueueJob());
    }

    public static void removeFromQueue(Context context, long[] ids) {
        // Ids go in as track arguments through createTrackArgs; the array is passed as given, even
        // when empty.
        launch(context, SDIDatabaseJobLauncher$RemoveFromDownloadQueueIntentService.class, SDIRemoveFromDownloadQueueJob.createTrackArgs(ids));
    }
}
