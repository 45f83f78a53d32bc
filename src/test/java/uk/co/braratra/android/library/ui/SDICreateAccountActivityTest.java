/*
 * Drives the create-account screen under Robolectric against a server that records each request by
 * kind in SERVER. Each test fills in the email and password fields, presses the create button and
 * the positive button of the dialog it raises, then waits for one of two results: the screen
 * finishes and starts the login screen, or the email field shows an error. The recreation test
 * also routes RxJava IO work to a TestScheduler, so the answer arrives only after the screen has
 * been rebuilt.
 */
package uk.co.braratra.android.library.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.application.util.SDIUiApplicationJobUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Create account: with the newsletter switch on and the terms accepted, the account and the sign-up
 * reach the stand-in and the app signs the new user in; signing out clears the token. An address
 * with an account already is marked on its field, and nothing signs in.
 */
public class SDICreateAccountActivityTest extends SDIScreenTestCase {

    @Test
    public void createdAccountSignsInAndSignOutClearsTheToken() throws Exception {
        // The nanoTime suffix makes the address new on every run, so the server has no account for
        // it.
        final String email = "new-user-" + System.nanoTime() + "@example.com";
        final SDICreateAccountActivity activity = Robolectric.buildActivity(SDICreateAccountActivity.class).setup().get();
        activity.mEmailAddressEditText.setText(email);
        activity.mPasswordEditText.setText("secret-pass");
        activity.mNewsletterSwitch.setChecked(true);

        click(activity.findViewById(R.id.create_account_button));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        await(activity::isFinishing);

        // The account record is checked as soon as the screen finishes, but the newsletter record
        // is awaited because it may arrive later.
        assertEquals(email, last("account"));
        await(() -> email.equals(last("newsletter")));
        // Robolectric does not launch activities that are started, so the login intent is replayed
        // by hand into a login activity built here.
        final Intent login = shadowOf(activity).getNextStartedActivity();
        final SDILoginActivity loginActivity = Robolectric.buildActivity(SDILoginActivity.class, login).setup().get();
        await(loginActivity::isFinishing);
        assertEquals(email, model().getUserName());
        // The first element of the token pair is non-null only while the user is signed in.
        assertNotNull(model().getUserAccessToken().getFirst());

        new SDIUiApplicationJobUtil.SignoutUserAsyncTask(loginActivity, model().getUserId(-1L), model().getUserName()).execute();
        await(() -> model().getUserAccessToken().getFirst() == null);
    }

    private static String last(final String kind) {
        // Returns the "email" field of the newest record of that kind; an empty list throws and
        // fails the test.
        return SERVER.getRecords(kind).get(SERVER.getRecords(kind).size() - 1).path("email").asText();
    }

    @Test
    public void addressWithAnAccountAlreadyIsMarkedAndNotSignedIn() throws Exception {
        final SDICreateAccountActivity activity = Robolectric.buildActivity(SDICreateAccountActivity.class).setup().get();
        activity.mEmailAddressEditText.setText("ann@example.com");
        activity.mPasswordEditText.setText("another-pass");

        click(activity.findViewById(R.id.create_account_button));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // For an address that already has an account, the field error is the signal to wait for,
        // not the screen finishing.
        await(() -> activity.mEmailAddressEditText.getError() != null);

        assertEquals(activity.getString(R.string.account_already_exists), activity.mEmailAddressEditText.getError().toString());
        assertFalse(activity.isFinishing());
        // Advancing the main looper by 2 s runs any delayed work, so a late navigation would be
        // caught by the check below.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aScreenRecreatedWhileTheAccountIsCreatedShowsTheAnswer() throws Exception {
        final ActivityController<SDICreateAccountActivity> controller = Robolectric.buildActivity(SDICreateAccountActivity.class).setup();
        controller.get().mEmailAddressEditText.setText("ann@example.com");
        controller.get().mPasswordEditText.setText("another-pass");

        // the request goes out only once the device has turned
        final TestScheduler requests = new TestScheduler();
        // Every Schedulers.io task now waits on this scheduler until triggerActions is called.
        RxJavaHooks.setOnIOScheduler(scheduler -> requests);
        final SDICreateAccountActivity activity;
        try {
            click(controller.get().findViewById(R.id.create_account_button));
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            // The screen is destroyed and rebuilt with the request still pending, so the new
            // instance must be the one that shows the answer.
            activity = controller.recreate().get();
            requests.triggerActions();
        } finally {
            // Resetting the hook in finally keeps the test scheduler from leaking into other tests
            // when a click or the recreation throws.
            RxJavaHooks.setOnIOScheduler(null);
        }
        await(() -> activity.mEmailAddressEditText.getError() != null);
        idle();

        assertEquals(activity.getString(R.string.account_already_exists), activity.mEmailAddressEditText.getError().toString());
        // The progress fragment must be gone once the answer is shown on the rebuilt screen.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("create_account_progress"));
    }
}
