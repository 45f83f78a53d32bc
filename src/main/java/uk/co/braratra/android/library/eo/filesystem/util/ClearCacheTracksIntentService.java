package uk.co.braratra.android.library.eo.filesystem.util;

import android.content.Context;

import uk.co.braratra.android.library.eo.filesystem.job.SDIClearCacheTracksJob;

/**
 * Class for using SDIFileSystemJobUtil as a simpler way to clear tracks from cache.
 */
public class ClearCacheTracksIntentService extends SDIFileSystemJobUtil.LoggedBackgroundJobIntentService {
  /**
   * Queues this service with job arguments built from waitToFinish, so the caller only decides
   * whether the job waits to finish.
   */
  public static void start(final Context context, final boolean waitToFinish) {
    SDIFileSystemJobUtil.LoggedBackgroundJobIntentService.enqueue(context,
                                                                  ClearCacheTracksIntentService.class,
                                                                  SDIClearCacheTracksJob.createArgs(waitToFinish));
  }

  public ClearCacheTracksIntentService() {
    // Each service instance builds its own job to run.
    super(new SDIClearCacheTracksJob(), 1);
    setMode(1);
  }
}
