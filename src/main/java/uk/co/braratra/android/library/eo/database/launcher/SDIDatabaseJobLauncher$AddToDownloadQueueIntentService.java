package uk.co.braratra.android.library.eo.database.launcher;

import android.content.Context;

import uk.co.braratra.android.library.eo.database.job.SDIAddToDownloadQueueJob;

/**
 * The three entry points differ only in which argument builder sets the queue position.
 */
public class SDIDatabaseJobLauncher$AddToDownloadQueueIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$AddToDownloadQueueIntentService() {
        super(new SDIAddToDownloadQueueJob());
    }

    /**
     * ids is varargs, so a call with no ids still launches with an empty array.
     */
    public static void enqueue(Context context, boolean flag, long ... ids) {
        launch(context, SDIDatabaseJobLauncher$AddToDownloadQueueIntentService.class, SDIAddToDownloadQueueJob.createEnqueueArgs(ids, flag));
    }

    public static void enqueueFirst(Context context, boolean flag, long ... ids) {
        launch(context, SDIDatabaseJobLauncher$AddToDownloadQueueIntentService.class, SDIAddToDownloadQueueJob.createEnqueueFirstArgs(ids, flag));
    }

    public static void enqueueLast(Context context, boolean flag, long ... ids) {
        launch(context, SDIDatabaseJobLauncher$AddToDownloadQueueIntentService.class, SDIAddToDownloadQueueJob.createEnqueueLastArgs(ids, flag));
    }
}
