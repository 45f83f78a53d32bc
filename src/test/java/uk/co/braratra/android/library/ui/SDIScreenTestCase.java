package uk.co.braratra.android.library.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import nz.co.jsalibrary.android.background.JSABackgroundJob;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.application.job.SDICreateAccountJob;
import uk.co.braratra.commons.eo.server.login.SCMLoginUserJob;
import uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account and checkout screens against the server stand-in: activities built as the system
 * builds them, their background work answering on the main looper while the test runs it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SDIScreenTestCase {

    protected static final SDITestServer SERVER = SDITestServer.start();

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

    /** Runs what the main looper has to do now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and runs what the click posts (ButterKnife's debounced clicks wait on it). */
    protected static void click(final View view) {
        view.performClick();
        idle();
    }

    /** Runs the main looper, its clock going on, until the condition holds (within 10 s). */
    protected static void await(final BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the app's job in another thread, as its launchers do, the main looper running. */
    protected static <T> T run(final JSABackgroundJob<T> job, final Bundle args) throws Exception {
        final FutureTask<T> future = new FutureTask<T>(new Callable<T>() {
            @Override
            public T call() {
                return JSABackgroundJob.Helper.executeJob(job, context(), args, new Handler(Looper.getMainLooper()), null);
            }
        });
        new Thread(future).start();
        await(future::isDone);
        return future.get();
    }

    /** Signs the user in as the login screen does: the server's token stored with the user. */
    protected static void signIn(final String email, final String password) throws Exception {
        final FutureTask<SCMLoginUserJob.Result> login = new FutureTask<SCMLoginUserJob.Result>(() -> SDIApplication.getObjectGraph().get(SCMServerLoginJobLauncher.class).loginUser(email, password, "34"));
        new Thread(login).start();
        await(login::isDone);
        model().setUser(null, email, login.get().getAccessToken().getToken(), login.get().getAccessToken().getTokenSecret());
    }

    /** Creates an account of the test's own (its data changed by no one else) and signs it in. */
    protected static void signInNewAccount() throws Exception {
        final String email = "new-user-" + System.nanoTime() + "@example.com";
        assertTrue(run(new SDICreateAccountJob(context()), SDICreateAccountJob.createBundle(email, "secret-pass")).isSuccess());
        signIn(email, "secret-pass");
    }
}
