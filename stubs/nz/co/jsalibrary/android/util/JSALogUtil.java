// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSALogUtil (the library is not
// served): static logging of messages, warnings, errors and method calls, through a JSALogger.
// The classes a line is given name its tag (the first class's simple name).
package nz.co.jsalibrary.android.util;

import nz.co.jsalibrary.android.log.JSALogger;

public final class JSALogUtil {

    private static volatile JSALogger sLogger = new JSALogger();

    private JSALogUtil() {
    }

    /**
     * @param logger The logger lines go to from now on (the default one for null).
     */
    public static void setLogger(final JSALogger logger) {
        sLogger = logger != null ? logger : new JSALogger();
    }

    public static JSALogger getLogger() {
        return sLogger;
    }

    public static void logMessage(final Object message, final Class<?>... classes) {
        sLogger.logMessage(tag(classes), String.valueOf(message));
    }

    public static void logWarning(final Object message, final Class<?>... classes) {
        sLogger.logWarning(tag(classes), String.valueOf(message));
    }

    public static void logError(final Object message, final Throwable throwable, final Class<?>... classes) {
        sLogger.logError(tag(classes), String.valueOf(message), throwable);
    }

    /**
     * Logs the name of the method that calls this.
     */
    public static void logMethodCall(final Class<?>... classes) {
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // [0] getStackTrace, [1] this method, [2] its caller
        final String caller = stack.length > 2 ? stack[2].getClassName() + "#" + stack[2].getMethodName() + "()" : "?";
        sLogger.logMessage(tag(classes), caller);
    }

    private static String tag(final Class<?>[] classes) {
        return classes != null && classes.length > 0 && classes[0] != null ? classes[0].getSimpleName() : JSALogger.DEFAULT_TAG;
    }
}
