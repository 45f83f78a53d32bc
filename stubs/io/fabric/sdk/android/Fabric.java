// Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served): the kit framework Crashlytics runs
// in. The app only asks whether it has been started (under the short name i(), kept); with(...)
// starts it (nothing is ever sent).
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static volatile boolean sInitialized;

    private Fabric() {
    }

    /**
     * Starts Fabric with the kits (they are not run: the stand-in sends nothing).
     */
    public static void with(final Context context, final Object... kits) {
        sInitialized = true;
    }

    /**
     * @return True once Fabric has been started.
     */
    public static boolean i() {
        return sInitialized;
    }
}
