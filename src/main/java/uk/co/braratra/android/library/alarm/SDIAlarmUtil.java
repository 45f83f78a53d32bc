package uk.co.braratra.android.library.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;

/**
 * The application's alarms: the locker sync, twice a day.
 */
public final class SDIAlarmUtil {

    /**
     * The request code of the locker sync's pending intent.
     */
    private static final int REQUEST_CODE_LOCKER_SYNC = 1;

    private SDIAlarmUtil() {
    }

    /**
     * Schedules the application's alarms, replacing those scheduled before: the locker sync
     * (SDIStartLockerSyncAlarmReceiver) every half day, the first in half a day.
     */
    public static void scheduleAlarms(@NonNull final Context context) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_DAY,
                AlarmManager.INTERVAL_HALF_DAY,
                createLockerSyncIntent(context));
    }

    /**
     * @return The pending broadcast the locker sync alarm sends.
     */
    public static PendingIntent createLockerSyncIntent(@NonNull final Context context) {
        final Intent intent = new Intent(context, SDIStartLockerSyncAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, REQUEST_CODE_LOCKER_SYNC, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
