package uk.co.braratra.commons;

import android.content.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;

import uk.co.braratra.commons.eo.server.login.SCMLoginUserJob;
import uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil;
import uk.co.braratra.server.ShopServer;

/**
 * Runs against the server stand-in, started for the test class and reached through the
 * braratra.server.url setting. The tests run off the main looper's thread, as jobs do, so that
 * Volley can deliver its answers to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SCMTestApplication.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public abstract class SCMServerTestCase {

    private static ShopServer sServer;
    private static String sRunServerUrl;

    @BeforeClass
    public static void startServer() throws IOException {
        sServer = ShopServer.start(0);
        sRunServerUrl = System.getProperty(SCMServerConfig.SERVER_URL_PROPERTY);
        System.setProperty(SCMServerConfig.SERVER_URL_PROPERTY, sServer.getUrl());
    }

    /**
     * Gives the setting back to the run's server, which the app's urls point at.
     */
    @AfterClass
    public static void stopServer() {
        if (sRunServerUrl != null) {
            System.setProperty(SCMServerConfig.SERVER_URL_PROPERTY, sRunServerUrl);
        } else {
            System.clearProperty(SCMServerConfig.SERVER_URL_PROPERTY);
        }
        sServer.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T> T get(final Class<T> type) {
        return ((SCMTestApplication) context()).getApplicationObjectGraph().get(type);
    }

    protected static SCMServerUtil.ServerAccessToken signIn(final String email, final String password) {
        final SCMLoginUserJob.Result result = get(SCMServerLoginJobLauncher.class).loginUser(email, password, "34");
        return result.getAccessToken();
    }
}
