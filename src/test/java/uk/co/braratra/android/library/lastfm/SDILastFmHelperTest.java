package uk.co.braratra.android.library.lastfm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SDILastFmHelperTest {

    static {
        SDITestServer.start();
    }

    @Test
    public void signInStoresTheSessionKey() {
        final Integer message = SDILastFmHelper.authenticateUser(RuntimeEnvironment.getApplication(), " annfm ", "ann-fm-pass");

        assertEquals(Integer.valueOf(0), message);
        assertTrue(SDIApplication.getApplicationModel().getLastFmSessionKey().matches("[0-9a-f]{32}"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        final Integer message = SDILastFmHelper.authenticateUser(RuntimeEnvironment.getApplication(), "annfm", "not-ann-fm-pass");

        assertEquals(Integer.valueOf(R.string.invalid_username_or_password_please_try_again), message);
        assertNull(SDIApplication.getApplicationModel().getLastFmSessionKey());
    }
}
