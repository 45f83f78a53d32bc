package uk.co.braratra.android.library.player;

import java.util.Locale;

/**
 * The player's helpers.
 */
public final class SDIPlayerHelper {

    private SDIPlayerHelper() {
    }

    /**
     * @param seconds A duration, in seconds.
     * @return It as minutes and seconds ("3:07"), or hours, minutes and seconds ("1:02:07").
     */
    public static String formatDuration(final int seconds) {
        final int hours = seconds / 3600;
        final int minutes = (seconds % 3600) / 60;
        final int remainingSeconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, remainingSeconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, remainingSeconds);
    }
}
