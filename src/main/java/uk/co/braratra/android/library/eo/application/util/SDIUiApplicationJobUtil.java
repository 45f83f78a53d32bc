package uk.co.braratra.android.library.eo.application.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask;
import nz.co.jsalibrary.android.background.JSABackgroundJobIntentService;

import uk.co.braratra.android.library.eo.application.job.SDIProcessPushNotificationJob;
import uk.co.braratra.android.library.eo.application.job.SDISignOutUserJob;
import uk.co.braratra.android.library.eo.application.job.SDIUpdatePushNotificationTagsJob;

/**
 * The intent services and async tasks that run the application jobs of the app's screens: push
 * notifications, their tags, and signing out.
 */
public final class SDIUiApplicationJobUtil {

    private SDIUiApplicationJobUtil() {
    }

    /**
     * Base of the application job services: each job is made for its run, and a run slower than a
     * second is logged.
     */
    public abstract static class LoggedBackgroundJobIntentService extends JSABackgroundJobIntentService {


        protected LoggedBackgroundJobIntentService(final Class<? extends JSABackgroundJob<?>> jobClass) {
            super(jobClass);
        }
    }

    public static class ProcessPushNotificationIntentService extends LoggedBackgroundJobIntentService {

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

    /**
     * Runs SDIUpdatePushNotificationTagsJob: brings the tags push messages are sent by up to date.
     */
    public static class UpdatePushNotificationTagsIntentService extends LoggedBackgroundJobIntentService {

        public UpdatePushNotificationTagsIntentService() {
            super(SDIUpdatePushNotificationTagsJob.class);
        }

        public static void start(final Context context) {
            enqueue(context, UpdatePushNotificationTagsIntentService.class, new Bundle());
        }
    }

    public static class SignoutUserAsyncTask extends JSABackgroundJobAsyncTask<Boolean> {

        public SignoutUserAsyncTask(Context context, @Nullable Long buyingUserId, @NonNull String buyingToken) {
            // The buying user id may be null, but the token must not be. Both go into the sign-out
            // job's bundle.
            super(new SDISignOutUserJob(context), context, SDISignOutUserJob.createBundle(buyingUserId, buyingToken));
        }

    }
}
