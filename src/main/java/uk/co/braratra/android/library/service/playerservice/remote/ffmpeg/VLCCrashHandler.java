package uk.co.braratra.android.library.service.playerservice.remote.ffmpeg;

/**
 * Uncaught exception handler installed when LibVLC is created.
 * Remembers the previous default handler and passes every
 * uncaught exception on to it.
 */

public class VLCCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Read at construction. VLCInstance builds this handler before installing it, so this holds
     * the default it replaces.
     */
    private Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Passes the exception on to the previous default handler.
     *
     * @param t the thread
     * @param e the exception
     */

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
    }
}
