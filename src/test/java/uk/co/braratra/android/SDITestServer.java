package uk.co.braratra.android;

import java.io.IOException;

import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.server.ShopServer;

/**
 * The server stand-in for the app's tests: one for the test run, started on a free port and
 * reached through the braratra.server.url setting. The app builds some of its urls once, when
 * their class loads, so the server stays up until the run ends.
 */
public final class SDITestServer {

    private static ShopServer sServer;

    private SDITestServer() {
    }

    /**
     * Starts the server if it isn't running, and points the setting at it.
     *
     * @return The server.
     */
    public static synchronized ShopServer start() {
        if (sServer == null) {
            try {
                sServer = ShopServer.start(0);
            } catch (final IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(SCMServerConfig.SERVER_URL_PROPERTY, sServer.getUrl());
        return sServer;
    }
}
