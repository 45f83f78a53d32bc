/*
 * Checks that an editorial list screen shows each of its releases with its artist and price once
 * the test server's data has loaded. The screen is started from a plain activity with a list key
 * and a title. The test then waits on the root content view for one release title and lets the
 * player views settle. Finally it compares every visible text under the content, in layout order.
 */
package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static uk.co.braratra.android.library.ui.SDIShopScreens.awaitText;
import static uk.co.braratra.android.library.ui.SDIShopScreens.texts;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.braratra.android.SDITestServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SDIShopEditorialListActivityTest {

    /**
     * Starts the server when the class loads, so it already answers when the first test opens a
     * screen; nothing else in this file reads the field.
     */
    static final SDITestServer SERVER = SDITestServer.start();

    @Test
    public void anEditorialListShowsItsReleasesAndPrices() throws Exception {
        // Points the app at the US shop, so the prices read in dollars.
        SDIShopScreens.useShop();
        final Activity from = SDIShopScreens.from();
        from.startActivity(SDIShopEditorialListActivity.createIntent(from, "new-albums", "Push"));
        final SDIShopEditorialListActivity editorial = SDIShopScreens.next(from, SDIShopEditorialListActivity.class);
        awaitText(editorial.findViewById(android.R.id.content), "Glass Orchard");
        // the player's views hidden (for want of a track) a moment after the screen's first layout
        SDIMusicScreensTestSupport.settle(editorial);
        // The list holds every visible TextView under the content, including empty ones and the
        // player's controls outside the list, so any change in layout order or visibility changes
        // it.
        assertEquals("[Music Store, , Glass Orchard, Marla Voss, $8.99, Harbour Lights, The Quayside, $7.99, Northern Roads, Ada Fenn, $6.99, Play or pause, Close, More options, OK]",
                texts(editorial.findViewById(android.R.id.content)).toString());
    }
}
