package uk.co.braratra.android.library.service.playerservice.remote.ffmpeg;

import android.content.Context;
import android.util.Log;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.util.VLCUtil;

import uk.co.braratra.android.library.SDIApplication;

/**
 * Creates and holds a single shared LibVLC instance.
 */
public class VLCInstance {

    private static LibVLC instance = null;

    /**
     * Get the LibVLC instance, creating it on first use.
     * @return the {@code LibVLC} instance
     * @throws IllegalStateException if the device CPU is not compatible with {@code LibVLC}
     */
    public static LibVLC getInstance() throws IllegalStateException {
        // Locking on the class means concurrent first callers create only one LibVLC.
        synchronized (VLCInstance.class) {
            if (instance == null) {
                // Installed before the CPU check, and again on every call while creation keeps
                // failing.
                Thread.setDefaultUncaughtExceptionHandler(new VLCCrashHandler());

                Context baseContext = SDIApplication.getInstance().getApplicationContext();
                if (!VLCUtil.hasCompatibleCPU(baseContext)) {
                    Log.e("VLC/Util/VLCInstance", VLCUtil.getErrorMsg());
                    // The instance stays null, so the next call repeats the check and may throw
                    // again.
                    throw new IllegalStateException("LibVLC initialisation failed: " + VLCUtil.getErrorMsg());
                }
                // The served LibVLC takes the context with its options and has no native crash
                // listener to register; the uncaught exception handler above stands in.
                instance = new LibVLC(baseContext, VLCOptions.getOptions(baseContext));
            }
            return instance;
        }
    }
}
