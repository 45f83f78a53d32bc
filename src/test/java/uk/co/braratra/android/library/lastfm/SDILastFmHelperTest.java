/*
 * Exercises Last.fm sign-in and scrobble delivery against the test server. Sign-in returns an
 * Integer: 0 on success, otherwise the string resource id of the message to show, and the session
 * key is kept in the application model. The third test stores an unsent scrobble and fakes a Wi-Fi
 * connection broadcast. It then finds the intent the app starts for the scrobble-sending service,
 * runs that service by hand, and polls the server's scrobble records until the new one arrives.
 */
package uk.co.braratra.android.library.lastfm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIScrobble;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDILastFmHelperTest {

    /**
     * Kept as a field because the last test reads the scrobbles recorded by the server.
     */
    private static final SDITestServer SERVER = SDITestServer.start();

    @Test
    public void signInStoresTheSessionKey() {
        // The username has spaces around it, and sign-in still succeeds, as asserted below.
        final Integer message = SDILastFmHelper.authenticateUser(RuntimeEnvironment.getApplication(), " annfm ", "ann-fm-pass");

        assertEquals(Integer.valueOf(0), message);
        // Only the form of the key is checked: 32 lowercase hex characters.
        assertTrue(SDIApplication.getApplicationModel().getLastFmSessionKey().matches("[0-9a-f]{32}"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        final Integer message = SDILastFmHelper.authenticateUser(RuntimeEnvironment.getApplication(), "annfm", "not-ann-fm-pass");

        assertEquals(Integer.valueOf(R.string.invalid_username_or_password_please_try_again), message);
        // A refused sign-in leaves no session key behind.
        assertNull(SDIApplication.getApplicationModel().getLastFmSessionKey());
    }

    @Test
    public void scrobblesLeftUnsentGoWhenTheNetworkComesBack() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        SDILastFmHelper.authenticateUser(app, "annfm", "ann-fm-pass");
        final SDIScrobble unsent = new SDIScrobble();
        unsent.setTitle("Low Tide");
        unsent.setArtistName("The Quayside");
        unsent.setPlayTimestamp(1700000000L);
        // Written straight to the database so the scrobble is waiting, unsent, when the network
        // comes back.
        unsent.insert(SDIApplication.getWritableDatabase());
        // The record count taken beforehand gives the index of the new scrobble, whatever earlier
        // tests left on the server.
        final int before = SERVER.getRecords("scrobble").size();

        // A connected Wi-Fi network is made the active one before the broadcast, so the app sees
        // it is online when the broadcast arrives.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the connectivity broadcast to the app's receivers.
        shadowOf(getMainLooper()).idle();
        Intent send;
        // The app may start other services as well, so started intents are skipped until one names
        // the scrobble-sending service.
        do {
            send = shadowOf(app).getNextStartedService();
        } while (!SDIServerJobUtil.SendLastFmScrobblesIntentService.class.getName().equals(send.getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the service is built and started
        // here with the intent the app sent.
        final ServiceController<SDIServerJobUtil.SendLastFmScrobblesIntentService> service = Robolectric.buildService(SDIServerJobUtil.SendLastFmScrobblesIntentService.class, send).create().startCommand(0, 1);
        // Polls for up to 250 × 20 ms = 5 s until the server's count grows, since the send
        // completes asynchronously.
        for (int i = 0; i < 250 && SERVER.getRecords("scrobble").size() == before; i++) {
            Thread.sleep(20);
        }
        service.destroy();

        // Index before is the first record added after the count was taken.
        assertEquals("Low Tide", SERVER.getRecords("scrobble").get(before).path("track").asText());
    }
}
