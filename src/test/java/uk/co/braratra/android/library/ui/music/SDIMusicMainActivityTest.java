/*
 * Robolectric tests of the music main screen. They cover four cases: drawer rows and buttons start
 * their screens, the header shows a signed-in user and signs out from its menu, the toolbar home
 * button opens and closes the drawer, and the first start offers to scan the device's music.
 * startMain builds each activity and drains the main looper. choose and click press drawer items
 * and then take the next started intent from the activity's shadow. settle draws the window
 * repeatedly so the drawer's slide advances. Work that finishes off the main thread is awaited by
 * polling loops with deadlines.
 */
package uk.co.braratra.android.library.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;
import uk.co.braratra.android.library.ui.SDICreateAccountActivity;
import uk.co.braratra.android.library.ui.SDIDownloadTrackListActivity;
import uk.co.braratra.android.library.ui.SDILoginActivity;
import uk.co.braratra.android.library.ui.SDIMusicWishlistListActivity;
import uk.co.braratra.android.library.ui.SDIPreferenceActivity;
import uk.co.braratra.android.library.ui.SDIShopLaunchActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseNavigationDrawerFragment;

@RunWith(RobolectricTestRunner.class)
public class SDIMusicMainActivityTest {

    static {
        // The test server starts in the static initializer, once when the class loads and before
        // any test runs.
        SDITestServer.start();
    }

    /**
     * setup drives the activity through create, start and resume, and idling the main looper then
     * runs the tasks they posted, so the drawer and fragments are in place.
     */
    private SDIMusicMainActivity startMain() {
        final SDIMusicMainActivity activity = Robolectric.buildActivity(SDIMusicMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Chooses the drawer's list row showing the text and returns the intent it starts (or null).
     */
    private static Intent choose(final SDIMusicMainActivity activity, final String text) {
        // Only rows attached as children are searched, so the label must be among the rows laid
        // out on screen.
        final ListView list = (ListView) activity.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView title = (TextView) list.getChildAt(i).findViewById(android.R.id.text1);
            if (title != null && text.contentEquals(title.getText())) {
                // The child index is turned into an adapter position by adding the first visible
                // position.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                // Taking the next started intent also removes it from the shadow's queue, so each
                // call sees only what its own click started, and null if nothing started.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Fails the test when no visible row carries the text.
        throw new AssertionError("no drawer row " + text);
    }

    private static Intent click(final SDIMusicMainActivity activity, final int id) {
        // The id is looked up inside the navigation drawer view, so only the drawer's button with
        // that id is pressed.
        activity.findViewById(R.id.navigation_drawer).findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerChoicesStartTheirScreens() {
        final SDIMusicMainActivity activity = startMain();

        assertEquals(SDIShopLaunchActivity.class.getName(), choose(activity, "Store").getComponent().getClassName());
        assertEquals(SDIMusicWishlistListActivity.class.getName(), choose(activity, "Your wishlist").getComponent().getClassName());
        assertEquals(SDIDownloadTrackListActivity.class.getName(), choose(activity, "Downloads").getComponent().getClassName());
        final Intent settings = click(activity, R.id.settings_button);
        assertEquals(SDIPreferenceActivity.class.getName(), settings.getComponent().getClassName());
        // Opening settings from the drawer carries no scroll_to_preference extra.
        assertFalse(settings.hasExtra("scroll_to_preference"));
        assertEquals(SDILoginActivity.class.getName(), click(activity, R.id.primary_button).getComponent().getClassName());
        assertEquals(SDICreateAccountActivity.class.getName(), click(activity, R.id.secondary_button).getComponent().getClassName());

        // your music is this screen: no other starts, it stays chosen and shown
        assertNull(choose(activity, "Your music"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("your_music").isVisible());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerHeaderShowsTheUserWhoSignsOutFromItsMenu() throws InterruptedException {
        // A user is set before the activity is built, so the header shows the email from its first
        // layout.
        SDIApplication.getApplicationModel().setUser("1", "ann@example.com", "token", "secret");
        final SDIMusicMainActivity activity = startMain();
        final View signIn = activity.findViewById(R.id.primary_button);
        assertEquals("ann@example.com", ((TextView) activity.findViewById(R.id.user_name_textview)).getText().toString());
        assertEquals(View.GONE, signIn.getVisibility());

        // the header menu's sign out (its popup tells the drawer)
        ((SDIBaseNavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_drawer_fragment))
                .onMenuItemClick(new RoboMenuItem(R.id.sign_out));
        // Sign out finishes asynchronously. This polls up to 100 times with 100 ms sleeps, about
        // 10 s, draining the main looper each round, and stops as soon as the sign-in button
        // shows.
        for (int i = 0; i < 100 && signIn.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_name_textview).getVisibility());
        assertFalse(SDIApplication.getApplicationModel().getUser().isLoggedIn());
    }

    @Test
    public void toolbarHomeButtonOpensAndClosesTheDrawer() {
        final SDIMusicMainActivity activity = startMain();
        final DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        final View drawer = activity.findViewById(R.id.navigation_drawer);
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        // The toolbar's home button has no id here, so navigationButton finds it by its drawable.
        navigationButton(toolbar).performClick();
        settle(activity);
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        assertFalse(activity.isFinishing());

        navigationButton(toolbar).performClick();
        settle(activity);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
    }

    @Test
    public void firstStartAsksToShowTheDevicesMusicAndScansItOnYes() throws Exception {
        // The returned value is the id the scanned track is later looked up by.
        final long rain = SDIMusicScreensTestSupport.putDeviceAlbum("Lee Marsh", "Home Tapes", "Rain");
        final SDIMusicMainActivity activity = startMain();
        assertNotNull("asked", activity.getSupportFragmentManager().findFragmentByTag("LOCAL_MUSIC_DIALOG"));

        // Pressing the dialog's positive button starts the scan of device music.
        SDIMusicScreensTestSupport.pressDialogButton(activity.getSupportFragmentManager(), "LOCAL_MUSIC_DIALOG", DialogInterface.BUTTON_POSITIVE);
        // The scan runs off the test thread: this polls every 50 ms for up to 20 s until the track
        // row with that id exists.
        for (final long deadline = System.currentTimeMillis() + 20_000; SDITrack.findBySdiId(SDIMusicScreensTestSupport.db(), rain, 1) == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
        }

        assertNotNull("scanned", SDITrack.findBySdiId(SDIMusicScreensTestSupport.db(), rain, 1));
        assertFalse(SDIApplication.getPreferencesModel().isShowLocalMusicPrompt());
        // A second, fresh activity must not ask again, since the prompt preference was cleared on
        // yes.
        assertNull("asked again", startMain().getSupportFragmentManager().findFragmentByTag("LOCAL_MUSIC_DIALOG"));
    }

    /**
     * Lets the drawer's slide run to its end (it moves on as its views are drawn).
     */
    private static void settle(final SDIMusicMainActivity activity) {
        // A bitmap the size of the decor view gives the window something to draw into.
        final View window = activity.getWindow().getDecorView();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms of looper time add up to one second of the slide, each followed
        // by a draw that lets the animation take its next step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(canvas);
        }
    }

    private static View navigationButton(final Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation button is the toolbar child ImageButton whose drawable is the very
            // object returned by getNavigationIcon.
            if (toolbar.getChildAt(i) instanceof ImageButton && ((ImageButton) toolbar.getChildAt(i)).getDrawable() == toolbar.getNavigationIcon()) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
