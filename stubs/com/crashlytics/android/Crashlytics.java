// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (not served): exceptions the app
// reports are recorded locally (getLoggedExceptions) and written to the log; nothing is sent.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final List<Throwable> sLoggedExceptions = new ArrayList<Throwable>();

    public static void logException(final Throwable throwable) {
        synchronized (sLoggedExceptions) {
            sLoggedExceptions.add(throwable);
        }
        Log.w(TAG, "non-fatal exception", throwable);
    }

    /**
     * @return The exceptions reported, oldest first.
     */
    public static List<Throwable> getLoggedExceptions() {
        synchronized (sLoggedExceptions) {
            return new ArrayList<Throwable>(sLoggedExceptions);
        }
    }
}
