package uk.co.braratra.android.library.eo.database.launcher;

import uk.co.braratra.android.library.eo.database.job.SDIUpdateArtistCacheStateJob;

/**
 * Runs SDIUpdateArtistCacheStateJob and offers no static launch helper.
 */
public class SDIDatabaseJobLauncher$UpdateArtistCacheStateIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$UpdateArtistCacheStateIntentService() {
        super(new SDIUpdateArtistCacheStateJob(), 3);
    }
}
