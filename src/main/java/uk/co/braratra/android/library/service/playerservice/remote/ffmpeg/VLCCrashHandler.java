package uk.co.braratra.android.library.service.playerservice.remote.ffmpeg;

/**
 * Uncaught exception handler installed when LibVLC is created.
 * Remembers the previous default handler but currently swallows
 * every uncaught exception.
 */

public class VLCCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Read at construction. VLCInstance builds this handler before installing it, so this holds
     * the default it replaces.
     */
    private Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Ignores the exception.
     *
     * @param t the thread
     * @param e the exception
     */

    @Override
    public void uncaughtException(Thread t, Throwable e) {
    }
}
