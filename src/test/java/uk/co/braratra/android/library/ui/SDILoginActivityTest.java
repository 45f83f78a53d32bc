/*
 * Covers the login screen's three outcomes in Robolectric. signInOnScreen builds the activity,
 * fills both fields and presses the login button. Each test then inspects the app model, the
 * dialogs and the intents that followed. Valid credentials end with the shop started on the
 * application, wrong ones leave the screen open with a dialog, and a blank address is refused
 * before any task exists.
 */
package uk.co.braratra.android.library.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.co.braratra.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in: a known user's token and secret are stored and the shop opens; a wrong password shows
 * its message and the forgot-password action; an empty email address is marked, nothing sent.
 */
public class SDILoginActivityTest extends SDIScreenTestCase {

    /**
     * Returns straight after the click; the login work goes on asynchronously, so callers await
     * whatever they check.
     */
    private static SDILoginActivity signInOnScreen(final String email, final String password) {
        final SDILoginActivity activity = Robolectric.buildActivity(SDILoginActivity.class).setup().get();
        activity.mEmailAddressEditText.setText(email);
        activity.mPasswordEditText.setText(password);
        click(activity.loginButton);
        return activity;
    }

    @Test
    public void knownUserIsSignedInAndTheShopOpens() throws Exception {
        final SDILoginActivity activity = signInOnScreen("ann@example.com", "ann-pass");

        await(activity::isFinishing);
        assertEquals("ann@example.com", model().getUserName());
        assertNotNull(model().getUserAccessToken().getFirst());
        assertNotNull(model().getUserAccessToken().getSecond());
        // The shop is started through the application, not the activity, so the intent is read
        // from the application's shadow.
        final Intent shop = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SDIShopHomeActivity.class.getName(), shop.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsItsMessageAndForgotPassword() throws Exception {
        final SDILoginActivity activity = signInOnScreen("ann@example.com", "wrong-pass");

        // The failure dialog appears only after the login task returns, so the test polls until a
        // MaterialDialog is the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        final MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sdi_login_error_invalid_credentials), dialog.getContentView().getText().toString());
        assertEquals(View.VISIBLE, activity.mForgotPasswordButton.getVisibility());
        assertNull(model().getUserName());
        assertFalse(activity.isFinishing());
        click(activity.mForgotPasswordButton);
        final Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page opened must lie on the test server's URL; the data string doubles as the
        // failure message.
        assertTrue(page.getDataString(), page.getDataString().startsWith(SERVER.getUrl()));
    }

    @Test
    public void emptyEmailIsMarkedAndNothingSent() {
        // A single space must count as empty, so the address is trimmed before the required check.
        final SDILoginActivity activity = signInOnScreen(" ", "ann-pass");

        assertEquals(activity.getString(R.string.error_email_required), activity.mEmailAddressEditText.getError().toString());
        // No login task was created and no fragment was added, so nothing went to the server.
        assertNull(activity.loginAsyncTask);
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
