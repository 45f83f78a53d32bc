package uk.co.braratra.android.library.eo.application.util;

import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.eo.application.job.SDIProcessPushNotificationJob;

public class ProcessPushNotificationIntentService extends SDIUiApplicationJobUtil.LoggedBackgroundJobIntentService {

    public ProcessPushNotificationIntentService() {
        // Ties this service to SDIProcessPushNotificationJob, which runs each bundle passed in
        // through enqueue.
        super(SDIProcessPushNotificationJob.class);
    }

    /**
     * Enqueue a push notification to be processed.
     * 
     * @param context the context
     * @param message the message we received
     */
    public static void enqueue(Context context, Intent message) {
        // The job gets the bundle built from the message, not the intent itself.
        enqueue(context, ProcessPushNotificationIntentService.class, SDIProcessPushNotificationJob.createBundle(message));
    }

}
