/*
 * Forwards each SDLogger call to android.util.Log at the matching priority, passing tag, message
 * and throwable through unchanged. One shared instance is created lazily on first request and
 * returned to every later caller.
 */
package uk.co.braratra.playback.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 Logger based on android.util.Log
 */
public class SDAndroidLogger implements SDLogger {

	private static SDAndroidLogger instance;

	@NonNull
	public static SDAndroidLogger getInstance() {
		// The check and the creation happen under the class lock as one step, so two threads
		// asking at the same time get the same instance rather than two.
		synchronized (SDAndroidLogger.class) {
			if (instance == null) {
				instance = new SDAndroidLogger();
			}
			return instance;
		}
	}

	@Override
	public void logVerbose(@NonNull final String tag, @NonNull final String message) {

		Log.v(tag, message);
	}

	@Override
	public void logDebug(@NonNull final String tag, @NonNull final String message) {

		Log.d(tag, message);
	}

	@Override
	public void logDebug(@NonNull final String tag, @NonNull final String message, @Nullable final Throwable throwable) {

		Log.d(tag, message, throwable);
	}

	@Override
	public void logInfo(@NonNull final String tag, @NonNull final String message) {

		Log.i(tag, message);
	}

	/**
	 * Warnings are logged only in this form with a throwable.
	 */
	@Override
	public void logWarn(@NonNull final String tag, @NonNull final String message, @Nullable final Throwable throwable) {

		Log.w(tag, message, throwable);
	}

	@Override
	public void logError(@NonNull final String tag, @NonNull final String message) {

		Log.e(tag, message);
	}

	@Override
	public void logError(@NonNull final String tag, @NonNull final String message, @Nullable final Throwable throwable) {

		Log.e(tag, message, throwable);
	}
}
