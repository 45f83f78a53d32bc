package uk.co.braratra.android.library.eo.filesystem.util;

import android.content.Context;
import android.os.Bundle;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.background.JSABackgroundJobIntentService;

import uk.co.braratra.android.library.eo.filesystem.job.SDIClearCacheTracksJob;
import uk.co.braratra.android.library.eo.filesystem.job.SDISpringCleanCacheTracksJob;
import uk.co.braratra.android.library.eo.filesystem.job.SDITidyMediaStoreJob;

/**
 * The intent services that run the file-system jobs (clearing and spring-cleaning the cache,
 * tidying the media store) in the background, one at a time.
 */
public final class SDIFileSystemJobUtil {

    private SDIFileSystemJobUtil() {
    }

    /**
     * Base of the file-system job services: logs a job that runs slower than a second.
     */
    public abstract static class LoggedBackgroundJobIntentService extends JSABackgroundJobIntentService {

        private static final long SLOW_JOB_LOG_MS = 1000L;

        protected LoggedBackgroundJobIntentService(final JSABackgroundJob<?> job, final int threads) {
            super(job, threads, SLOW_JOB_LOG_MS);
        }
    }

    /**
     * Class for using SDIFileSystemJobUtil as a simpler way to clear tracks from cache.
     */
    public static class ClearCacheTracksIntentService extends LoggedBackgroundJobIntentService {
      /**
       * Queues this service with job arguments built from waitToFinish, so the caller only decides
       * whether the job waits to finish.
       */
      public static void start(final Context context, final boolean waitToFinish) {
        LoggedBackgroundJobIntentService.enqueue(context,
                                                 ClearCacheTracksIntentService.class,
                                                 SDIClearCacheTracksJob.createArgs(waitToFinish));
      }

      public ClearCacheTracksIntentService() {
        // Each service instance builds its own job to run.
        super(new SDIClearCacheTracksJob(), 1);
        setMode(1);
      }
    }

    /**
     * Runs SDISpringCleanCacheTracksJob: frees the cache of the tracks least worth keeping.
     */
    public static class SpringCleanCacheTracksIntentService extends LoggedBackgroundJobIntentService {

        public static void launch(final Context context) {
            enqueue(context, SpringCleanCacheTracksIntentService.class, new Bundle());
        }

        public SpringCleanCacheTracksIntentService() {
            super(new SDISpringCleanCacheTracksJob(), 1);
            setMode(1);
        }
    }

    /**
     * Runs SDITidyMediaStoreJob: removes the media store's entries of the app's missing files.
     */
    public static class TidyMediaStoreIntentService extends LoggedBackgroundJobIntentService {

        public static void start(final Context context) {
            enqueue(context, TidyMediaStoreIntentService.class, new Bundle());
        }

        public TidyMediaStoreIntentService() {
            super(new SDITidyMediaStoreJob(), 1);
            setMode(1);
        }
    }
}
