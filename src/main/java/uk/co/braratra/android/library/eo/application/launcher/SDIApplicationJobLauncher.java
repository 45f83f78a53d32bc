package uk.co.braratra.android.library.eo.application.launcher;

import android.content.Context;

/**
 * Runs the application's jobs (the object graph provides it, made with the application's
 * context).
 */
public class SDIApplicationJobLauncher extends nz.co.jsalibrary.android.background.JSABackgroundJobLauncher {

    public SDIApplicationJobLauncher(final Context context) {
        super(context);
    }
}
