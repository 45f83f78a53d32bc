package uk.co.braratra.android.library.eo.database.launcher;

import uk.co.braratra.android.library.eo.database.job.playlist.SDIAddTracksToPlaylistJob;

/**
 * Offers no static launch helper, unlike most sibling services.
 */
public class SDIDatabaseJobLauncher$AddTracksToPlaylistIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$AddTracksToPlaylistIntentService() {
        super(new SDIAddTracksToPlaylistJob());
    }
}
