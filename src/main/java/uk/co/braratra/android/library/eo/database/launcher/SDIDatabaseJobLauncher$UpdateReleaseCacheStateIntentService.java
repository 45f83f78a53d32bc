package uk.co.braratra.android.library.eo.database.launcher;

import uk.co.braratra.android.library.eo.database.job.SDIUpdateReleaseCacheStateJob;

/**
 * Runs SDIUpdateReleaseCacheStateJob and offers no static launch helper.
 */
public class SDIDatabaseJobLauncher$UpdateReleaseCacheStateIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$UpdateReleaseCacheStateIntentService() {
        super(new SDIUpdateReleaseCacheStateJob(), 3);
    }
}
