/*
 * Implements SDLogger by printing one line per call to the standard streams, built from a
 * bracketed level, the tag and the message. getInstance lazily creates one shared instance under a
 * lock on the class. Calls that take a throwable append its stack frames as one bracketed,
 * comma-separated list.
 */
package uk.co.braratra.playback.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;

/**
 Simple logger based on System
 */
public class SDSystemLogger implements SDLogger {

	private static SDSystemLogger instance;

	@NonNull
	public static SDSystemLogger getInstance() {
		// Locking on the class makes the null check and the creation one atomic step, so
		// concurrent first callers all get the same object.
		synchronized (SDSystemLogger.class) {
			if (instance == null) {
				instance = new SDSystemLogger();
			}
			return instance;
		}
	}

	@Override
	public void logInfo(@NonNull final String tag, @NonNull final String message) {

		System.out.println("[INFO] " + tag + " " + message);
	}

	@Override
	public void logError(@NonNull final String tag, @NonNull final String message, @Nullable final Throwable throwable) {

		// Only the stack frames are printed, not the exception's message or cause. With a null
		// throwable, string concatenation prints the word null.
		final String errorStack = throwable != null ? Arrays.toString(throwable.getStackTrace()) : null;
		// Only this method and logWarn write to System.err. Every other method writes to
		// System.out, including logError without a throwable.
		System.err.println("[ERROR] " + tag + " " + message + " " + errorStack);
	}

	@Override
	public void logWarn(@NonNull final String tag, @NonNull final String message, @Nullable final Throwable throwable) {

		final String errorStack = throwable != null ? Arrays.toString(throwable.getStackTrace()) : null;
		System.err.println("[WARN] " + tag + " " + message + " " + errorStack);
	}

	@Override
	public void logError(@NonNull final String tag, @NonNull final String message) {

		System.out.println("[ERROR] " + tag + " " + message);
	}

	@Override
	public void logDebug(@NonNull final String tag, @NonNull final String message, @Nullable final Throwable throwable) {

		final String errorStack = throwable != null ? Arrays.toString(throwable.getStackTrace()) : null;
		System.out.println("[DEBUG] " + tag + " " + message + " " + errorStack);
	}

	@Override
	public void logVerbose(@NonNull final String tag, @NonNull final String message) {

		System.out.println("[VERBOSE] " + tag + " " + message);
	}

	@Override
	public void logDebug(@NonNull final String tag, @NonNull final String message) {

		System.out.println("[DEBUG] " + tag + " " + message);
	}

}
