package uk.co.braratra.android.library.service;

import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSATimeUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.service.playerservice.SDICountdownTimer;

/**
 * Keep-alive countdown for the player service.
 */
final class PlayerCountdownTimer extends SDICountdownTimer implements SDICountdownTimer.OnTimerListener
{

	/**
	 * Keep-alive duration.
	 */
	public static final long WAKELOCK_DURATION_DEFAULT = 600000; //10mins

	final SDIPlayerService service;

	public PlayerCountdownTimer(@NonNull final Handler handler, SDIPlayerService service)
	{
		super(handler, WAKELOCK_DURATION_DEFAULT, null);

		if (SDIApplication.isDebug())
		{
		}

		this.service = service;
		// The timer is its own listener, so onFinished below runs when the 10 minutes run out.
		this.setListener(this);
	}

	/**
	 * Logs only in debug builds. A stopped timer is reported as keeping the service alive forever.
	 */
	private void logKeepAlive()
	{
		if (!SDIApplication.isDebug())
		{
			return;
		}

		if (this.isStopped())
		{
			JSALogUtil.log("player service keep alive forever");

			return;
		}

		long currentUptime = SystemClock.uptimeMillis();
		long exp = this.getExpiry();
		JSALogUtil.log("player service keep alive for: " + JSATimeUtil.formatDuration(exp - currentUptime));
	}

	/**
	 * Resets the duration to the default and, unlike restartDefault, does not log.
	 */
	public void reschedule()
	{
		if (SDIApplication.isDebug())
		{
		}

		super.setDuration(WAKELOCK_DURATION_DEFAULT);
	}

	@Override
	public void stop()
	{
		// Holds the timer's lock across the stop and its log line.
		synchronized (this)
		{
			super.stop();

			this.logKeepAlive();
		}
	}

	public void restartDefault()
	{
		if (SDIApplication.isDebug())
		{
		}

		super.restart(WAKELOCK_DURATION_DEFAULT);

		this.logKeepAlive();
	}

	@Override
	public void onStarted()
	{

	}

	/**
	 * Expiry shuts down in this order: the notification, then the player, then the service itself.
	 */
	@Override
	public void onFinished()
	{
		SDIPlayerService.cancelNotification(this.service);
		SDIPlayerService.releasePlayer(this.service);
		SDIPlayerService.stopPlayerService(this.service);
	}
}
