package uk.co.braratra.android;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import nz.co.jsalibrary.android.background.JSABackgroundJob;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.commons.eo.server.login.SCMLoginUserJob;
import uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher;

/**
 * The app's server jobs against the server stand-in: the app as the manifest starts it, the
 * server started before the app's urls are built. The tests run off the main looper's thread,
 * as jobs do, so that Volley and the image loader can answer on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public abstract class SDIServerJobTestCase {

    protected static final SDITestServer SERVER = SDITestServer.start();

    @BeforeClass
    public static void startServer() {
        SDITestServer.start();
    }

    @Before
    public void setShopCountry() {
        SDIApplication.getPreferencesModel().setCountryCode("US");
        SDIApplication.getPreferencesModel().setShopId("34");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SDIApplicationModel model() {
        return SDIApplication.getApplicationModel();
    }

    /** Runs the job as its launchers do: in this thread, its failure turned into its result. */
    protected static <T> T run(final JSABackgroundJob<T> job, final Bundle args) {
        return JSABackgroundJob.Helper.executeJob(job, context(), args, new Handler(Looper.getMainLooper()), null);
    }

    /**
     * Does the work in another thread while the main looper's clock runs on (its delayed
     * messages, such as the image loader's batched answers, come in time).
     */
    protected static <T> T whileTimePasses(final Callable<T> work) throws Exception {
        final FutureTask<T> future = new FutureTask<T>(work);
        new Thread(future).start();
        while (!future.isDone()) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return future.get();
    }

    /** Starts the service the app last asked for, as the system does. */
    @SuppressWarnings("unchecked")
    protected static Service startNextService() throws Exception {
        final Intent intent = Shadows.shadowOf((Application) context()).getNextStartedService();
        final Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        final FutureTask<Service> start = new FutureTask<Service>(() -> Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        new Handler(Looper.getMainLooper()).post(start);
        return start.get();
    }

    /** @return What the server kept of a kind at the index, once it has it (within 10 s). */
    protected static JsonNode awaitRecord(final String kind, final int index) throws InterruptedException {
        for (int i = 0; i < 200 && SERVER.getRecords(kind).size() <= index; i++) {
            Thread.sleep(50);
        }
        return SERVER.getRecords(kind).get(index);
    }

    /** Signs the user in as the login screen does: the server's token stored with the user. */
    protected static void signIn(final String email, final String password) {
        final SCMLoginUserJob.Result result = SDIApplication.getObjectGraph().get(SCMServerLoginJobLauncher.class).loginUser(email, password, "34");
        model().setUser(null, email, result.getAccessToken().getToken(), result.getAccessToken().getTokenSecret());
    }
}
