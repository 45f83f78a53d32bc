/*
 * Implements SDLogger with method bodies that are all empty, so every info, warning, error, debug
 * and verbose call returns at once without writing anything and without reading its arguments. The
 * class is final and keeps no state, so one instance can be shared by any number of callers.
 */
package uk.co.braratra.playback.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 Empty logger that drops all information

 */
public final class SDEmptyLogger implements SDLogger {

	@Override
	public void logInfo(@NonNull final String tag, @NonNull final String message) {

		// do nothing
	}

	@Override
	public void logError(@NonNull final String tag, @NonNull final String message, @Nullable final Throwable throwable) {

		// do nothing
	}

	@Override
	public void logWarn(@NonNull final String tag, @NonNull final String message, @Nullable final Throwable throwable) {

		// do nothing
	}

	@Override
	public void logError(@NonNull final String tag, @NonNull final String message) {

		// do nothing
	}

	@Override
	public void logDebug(@NonNull final String tag, @NonNull final String message, @Nullable final Throwable throwable) {

		// do nothing
	}
	
	@Override
	public void logVerbose(@NonNull final String tag, @NonNull final String message) {

		// do nothing
	}

	@Override
	public void logDebug(@NonNull final String tag, @NonNull final String message) {

		// do nothing
	}

}
