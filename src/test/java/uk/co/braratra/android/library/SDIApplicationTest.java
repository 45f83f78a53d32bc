package uk.co.braratra.android.library;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.inject.Provider;

import dagger.Lazy;

import uk.co.braratra.android.SDITestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
        for (final Field field : SDIApplication.class.getDeclaredFields()) {
            if (Modifier.isPrivate(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value = field.get(application);
            assertNotNull(field.getName(), value);
            if (value instanceof Lazy) {
                value = ((Lazy<?>) value).get();
            } else if (value instanceof Provider) {
                value = ((Provider<?>) value).get();
            }
            assertNotNull(field.getName(), value);
            injected++;
        }
        assertEquals(27, injected);
    }
}
