/*
 * Fires a listener's onFinished once SystemClock uptime passes a movable expiry, using one
 * callback posted on the given Handler, and fires onStarted when the timer goes from idle to
 * running. Every length change flows through keepAliveFor, then setExpiry, then reschedule, all
 * synchronized on the instance that ShutdownRunnable also locks. Without overwrite the expiry only
 * moves later. stop cancels the pending callback without calling onFinished.
 */
package uk.co.braratra.android.library.service.playerservice;

import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class SDICountdownTimer {

	private final Handler handler;
	private final ShutdownRunnable shutdownRunnable;

	private OnTimerListener listener;
	private boolean stopped;
	private long expiry;
	private boolean running;

	public SDICountdownTimer(@NonNull final Handler handler, final long initialLengthMs, @Nullable final OnTimerListener listener) {
		this.handler = handler;
		this.listener = listener;

		this.shutdownRunnable = new ShutdownRunnable();
		// expiry is still 0 here, so the max in setExpiry takes now plus initialLengthMs and posts
		// the first callback; a negative length throws.
		setDuration(initialLengthMs);
	}

	private void reschedule() {
		synchronized(this) {
			// Dropping the pending callback first keeps at most one posted, so repeated extensions
			// still fire onFinished once.
			handler.removeCallbacks(this.shutdownRunnable);
			if(!stopped && !running && listener != null) listener.onStarted();
			if(!stopped) running = true;

			// only actually reschedule if not stopped
			if(!stopped) handler.postAtTime(this.shutdownRunnable, expiry + 1);
		}
	}

	public void restart(long restartLengthMs) {
		synchronized(this) {
			stopped = false;
			setDuration(restartLengthMs);
		}
	}

	public void keepAliveFor(final long keepAliveTimeMs, final boolean overwrite) {
		synchronized(this) {
			// no negative values
			if(keepAliveTimeMs < 0) {
				throw new IllegalArgumentException("keep alive value must be positive: " + keepAliveTimeMs);
			}

			final long keepAliveUntil = SystemClock.uptimeMillis() + keepAliveTimeMs;
			setExpiry(keepAliveUntil, overwrite);
		}
	}

	public void setListener(final OnTimerListener listener) {
		this.listener = listener;
	}

	public void stop() {
		synchronized(this) {
			stopped = true;
			reschedule();
		}
	}

	public void setDuration(long initialLengthMs) {
		synchronized(this) {
			keepAliveFor(initialLengthMs, false);
		}
	}

	public void setExpiry(final long expiry, final boolean overwrite) {
		synchronized(this) {
			// E.g. expiry 5000 and new value 3000: it stays 5000 unless overwrite is true, which
			// shortens it to 3000.
			this.expiry = (overwrite) ? expiry : Math.max(this.expiry, expiry);
			reschedule();
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	public long getExpiry() {
		return expiry;
	}

	private final class ShutdownRunnable implements Runnable {

		@Override
		public void run() {
			// Rechecking the clock means a callback that runs before the current expiry does
			// nothing; clearing running lets the next reschedule report onStarted again.
			synchronized(SDICountdownTimer.this) {
				// only stop once the expiry time has been reached
				if(SystemClock.uptimeMillis() >= expiry) {
					// run shutdown
					if (listener != null) {
						listener.onFinished();
					}

					// reset running state
					running = false;
				}
			}
		}
	}

	public interface OnTimerListener {

		void onStarted();

		void onFinished();
	}
}
