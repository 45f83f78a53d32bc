/*
 * Checks that firing the scheduled locker-sync alarm starts a sync that reports its result as an
 * in-process broadcast. The test registers a local receiver for the result action, schedules the
 * app's alarms, and fires the next scheduled alarm's pending intent. It then runs the main looper
 * until a result arrives. With no user signed in, exactly one result must come back, and it must
 * carry the error flag.
 */
package uk.co.braratra.android.library.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.datahub.SDIDataHubCallbacks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDIStartLockerSyncAlarmReceiverTest {

    static {
        // Runs once when the class loads, so the test server is up before any test method starts.
        SDITestServer.start();
    }

    @Test
    public void alarmStartsALockerSync() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        final List<Intent> results = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(SDIDataHubCallbacks.ACTION_LOCKER_SYNC_RESULT));
        // Must run before the alarm is looked up; otherwise getNextScheduledAlarm returns null.
        SDIAlarmUtil.scheduleAlarms(application);

        shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        // Polls at most 100 times, 50 ms apart (about 5 s), and stops as soon as one result is
        // queued. Idling the main looper is what delivers the local broadcast to the receiver.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }

        // no user is signed in: the sync runs and fails as not signed in
        assertEquals(1, results.size());
        assertTrue(results.get(0).getBooleanExtra(SDIDataHubCallbacks.EXTRA_ERROR, false));
    }
}
