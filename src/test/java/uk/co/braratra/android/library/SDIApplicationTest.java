/*
 * Robolectric tests of the application as it starts. They check that every non-private instance
 * field of SDIApplication is filled from its graph, that start-up looks up the country and
 * schedules the locker sync alarm, and that a connectivity change is reported once. The shared
 * test server is started in a static block, before the application is built, so the urls the app
 * builds point at it.
 */
package uk.co.braratra.android.library;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

import dagger.Lazy;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.alarm.SDIStartLockerSyncAlarmReceiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDIApplicationTest {

    static {
        SDITestServer.start();
    }

    @Test
    public void applicationInjectsEveryMemberFromItsGraph() throws Exception {
        final SDIApplication application = (SDIApplication) RuntimeEnvironment.getApplication();

        assertTrue(application instanceof SDAApplication);
        assertSame(application, SDIApplication.getInstance());
        assertSame(application, SDIApplication.sContext);
        int injected = 0;
        // Only fields declared on SDIApplication itself are checked, and private and static ones
        // are skipped.
        for (final Field field : SDIApplication.class.getDeclaredFields()) {
            if (Modifier.isPrivate(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value = field.get(application);
            assertNotNull(field.getName(), value);
            // Lazy and Provider fields are resolved here, so a binding that cannot be built fails
            // this test instead of failing later.
            if (value instanceof Lazy) {
                value = ((Lazy<?>) value).get();
            } else if (value instanceof Provider) {
                value = ((Provider<?>) value).get();
            }
            assertNotNull(field.getName(), value);
            injected++;
        }
        // This pins the number of checked fields, so adding or removing an injected field means
        // changing this count.
        assertEquals(27, injected);
    }

    @Test
    public void startWithNoCountryLooksItUp() throws InterruptedException {
        // The country lookup runs in the background, so this polls up to 250 times at 20 ms, about
        // 5 s, and then asserts whatever value is there.
        for (int i = 0; i < 250 && SDIApplication.getPreferencesModel().getCountryCode() == null; i++) {
            Thread.sleep(20);
        }

        assertEquals("US", SDIApplication.getPreferencesModel().getCountryCode());
    }

    @Test
    public void startSchedulesTheLockerSyncAlarm() {
        // This takes the first alarm the shadow has queued, which assumes the locker sync alarm is
        // the first one scheduled at start.
        final ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();

        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
        assertEquals(SDIStartLockerSyncAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachNetworkChangeIsHandledOnce() {
        final List<Object> online = new ArrayList<>();
        // The listener records only "is_online" property changes and ignores every other property.
        SDIApplication.getApplicationModel().addListener(event -> {
            if ("is_online".equals(event.getPropertyName())) {
                online.add(event.getNewValue());
            }
        });

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receivers queued on the main looper, so the listener has seen the change
        // before the count is checked. A count of 1 shows a single broadcast is not handled twice.
        shadowOf(getMainLooper()).idle();

        assertEquals(1, online.size());
    }
}
