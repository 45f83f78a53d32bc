// Stand-in for the helper library's nz.co.jsalibrary.android.log.JSALogger (the library is not
// served): the logger behind JSALogUtil; writes to the Android log under a tag.
package nz.co.jsalibrary.android.log;

import android.util.Log;

public class JSALogger {

    /**
     * The tag used when a line names no class.
     */
    public static final String DEFAULT_TAG = "JSA";

    public void logMessage(final String tag, final String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void logWarning(final String tag, final String message) {
        Log.w(tag, String.valueOf(message));
    }

    public void logError(final String tag, final String message, final Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
