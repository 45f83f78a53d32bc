package uk.co.braratra.android.library.service;

import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSATimeUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.service.playerservice.SDICountdownTimer;

/**
 * Countdown that holds the service's wake lock while it runs and releases it when it finishes.
 */
final class WakelockCountdownTimer extends SDICountdownTimer implements SDICountdownTimer.OnTimerListener
{

    /**
     * The length of one wake lock.
     */
    public static final long WAKELOCK_DURATION_DEFAULT = 30 * 1000;

    final SDIPlayerService service;

    public WakelockCountdownTimer(@NonNull final Handler handler, SDIPlayerService service)
    {
        super(handler, WAKELOCK_DURATION_DEFAULT, null);

        if (SDIApplication.isDebug())
        {
        }

        this.service = service;
        // Self-listener: the wake lock is acquired on start and released on finish, so each run
        // holds it for at most 30 s.
        this.setListener(this);
    }

    private void logKeepAlive()
    {
        if (!SDIApplication.isDebug())
        {
            return;
        }

        if (this.isStopped())
        {
            JSALogUtil.log("wakelock keep alive forever");

            return;
        }

        long currentUptime = SystemClock.uptimeMillis();
        long exp = this.getExpiry();
        JSALogUtil.log("wakelock keep alive for: " + JSATimeUtil.formatDuration(exp - currentUptime));
    }

    /**
     * Restarts the 30 s window from now and logs the new expiry in debug builds.
     */
    public void reschedule()
    {
        if (SDIApplication.isDebug())
        {
        }

        super.restart(WAKELOCK_DURATION_DEFAULT);

        this.logKeepAlive();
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

    @Override
    public void onStarted()
    {
        // Paired with the release in onFinished.
        SDIPlayerService.getWakeLock(this.service).acquire();
    }

    @Override
    public void onFinished()
    {
        // Runs when the countdown ends, releasing the lock taken in onStarted.
        SDIPlayerService.getWakeLock(this.service).release();

    }
}
