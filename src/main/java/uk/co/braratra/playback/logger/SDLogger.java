package uk.co.braratra.playback.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Logging used by the playback engine. Each line carries a tag naming the class that logs it.
 */
public interface SDLogger {

	void logVerbose(@NonNull final String tag, @NonNull final String message);

	void logDebug(@NonNull final String tag, @NonNull final String message);

	void logDebug(@NonNull final String tag, @NonNull final String message, @Nullable final Throwable throwable);

	void logInfo(@NonNull final String tag, @NonNull final String message);

	void logWarn(@NonNull final String tag, @NonNull final String message, @Nullable final Throwable throwable);

	void logError(@NonNull final String tag, @NonNull final String message);

	void logError(@NonNull final String tag, @NonNull final String message, @Nullable final Throwable throwable);
}
