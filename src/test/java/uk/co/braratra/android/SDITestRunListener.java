package uk.co.braratra.android;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;

import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.server.ShopServer;

/**
 * Starts the server stand-in for the whole test run before any test runs, and points the app's
 * server setting at it. The app builds some of its urls once, when their class loads in a test
 * sandbox, and Robolectric makes a sandbox for each looper mode, so there is one server for all of
 * them: this class is loaded outside the sandboxes (Surefire adds it as a listener), and
 * SDITestServer reaches it from inside.
 */
public class SDITestRunListener extends RunListener {

    private static ShopServer sServer;

    @Override
    public void testRunStarted(final Description description) throws IOException {
        server();
    }

    /**
     * @return The run's server, started on a free port if it isn't running.
     */
    public static synchronized ShopServer server() throws IOException {
        if (sServer == null) {
            sServer = ShopServer.start(0);
        }
        System.setProperty(SCMServerConfig.SERVER_URL_PROPERTY, sServer.getUrl());
        return sServer;
    }
}
