// Stand-in for the helper library's nz.co.jsalibrary.android.broadcast.JSABroadcastSender (the
// library is not served): sends the app's in-process broadcasts through the LocalBroadcastManager
// (where the app's receivers listen), from any thread.
package nz.co.jsalibrary.android.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public final class JSABroadcastSender {

    private JSABroadcastSender() {
    }

    /**
     * @return True when a receiver was registered for it.
     */
    public static boolean sendBroadcast(final Context context, final Intent intent) {
        return LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Sends an intent holding just the action.
     */
    public static boolean sendBroadcast(final Context context, final String action) {
        return sendBroadcast(context, new Intent(action));
    }
}
