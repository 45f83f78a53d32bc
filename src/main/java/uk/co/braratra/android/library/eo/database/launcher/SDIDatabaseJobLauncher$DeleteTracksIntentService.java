package uk.co.braratra.android.library.eo.database.launcher;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.database.job.SDIDeleteTracksJob;

public class SDIDatabaseJobLauncher$DeleteTracksIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$DeleteTracksIntentService() {
        // The job gets the application context because it is built in the constructor, before any
        // caller context exists.
        super(new SDIDeleteTracksJob(SDIApplication.getInstance().getApplicationContext()));
    }
}
