/*
 * Checks that a boot-completed broadcast schedules the locker-sync alarm again. Application start
 * has already scheduled that alarm, so the test first cancels it through the app's own pending
 * intent and confirms none is left. It then sends the boot broadcast and runs the main looper. The
 * new alarm must be elapsed-realtime, repeat every half day, and target the alarm receiver class.
 */
package uk.co.braratra.android.library.boot;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.alarm.SDIAlarmUtil;
import uk.co.braratra.android.library.alarm.SDIStartLockerSyncAlarmReceiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDIDeviceBootReceiverTest {

    static {
        // Starts the test server once, before any test in the class runs.
        SDITestServer.start();
    }

    @Test
    public void bootSchedulesTheLockerSyncAlarm() {
        final Application application = RuntimeEnvironment.getApplication();
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
        // a reboot clears the alarms the app's start scheduled
        ((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).cancel(SDIAlarmUtil.createLockerSyncIntent(application));
        // Passes only if the cancel matched: AlarmManager cancels by an equal pending intent, so
        // createLockerSyncIntent must build the same one that scheduling used.
        assertNull(alarms.getNextScheduledAlarm());

        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches the boot receiver only when the main looper runs.
        shadowOf(getMainLooper()).idle();

        final ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
        // The shadow keeps the intent wrapped by the pending intent, so its component shows which
        // class the alarm will start.
        assertEquals(SDIStartLockerSyncAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
