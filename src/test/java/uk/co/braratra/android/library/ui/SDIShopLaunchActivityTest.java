/*
 * Checks that launching the shop finishes the launch activity during its own setup and starts the
 * shop home with clear-top and single-top flags. It also checks that a home built from that intent
 * holds the shop navigation drawer and shows the store title. The static block starts the test
 * server before the test builds any activity.
 */
package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.fragment.SDIShopNavigationDrawer;

@RunWith(RobolectricTestRunner.class)
public class SDIShopLaunchActivityTest {

    static {
        SDITestServer.start();
    }

    @Test
    public void shopLaunchOpensTheShopHome() {
        final SDIShopLaunchActivity launch = Robolectric.buildActivity(SDIShopLaunchActivity.class).setup().get();
        // Already finishing right after setup, so the launch screen shows nothing of its own.
        assertTrue(launch.isFinishing());

        // this build's runtime config offers the shop
        assertTrue(SDIShopHelper.isShopEnabled());
        final Intent home = shadowOf(launch).getNextStartedActivity();
        assertEquals(SDIShopHomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags are compared exactly, so any further flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());

        final SDIShopHomeActivity shop = Robolectric.buildActivity(SDIShopHomeActivity.class, home).setup().get();
        // Idling runs what the home posted during setup, so the drawer fragment and title are in
        // place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shop.getSupportFragmentManager().findFragmentById(R.id.nav_drawer_fragment) instanceof SDIShopNavigationDrawer);
        assertEquals(shop.getString(R.string.store), shop.getSupportActionBar().getTitle());
    }
}
