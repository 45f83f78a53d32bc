// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSATimeUtil (the library is not
// served): durations as text.
package nz.co.jsalibrary.android.util;

import java.util.Locale;

public final class JSATimeUtil {

    private JSATimeUtil() {
    }

    /**
     * @return The duration in milliseconds as hours:minutes:seconds.millis, e.g. "1:02:03.004"
     * ("-" before a negative one).
     */
    public static String formatDuration(final long durationMs) {
        final long abs = Math.abs(durationMs);
        return String.format(Locale.US, "%s%d:%02d:%02d.%03d", durationMs < 0 ? "-" : "",
                abs / 3600000L, (abs / 60000L) % 60, (abs / 1000L) % 60, abs % 1000L);
    }
}
