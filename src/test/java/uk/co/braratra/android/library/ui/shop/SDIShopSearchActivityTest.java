/*
 * Tests shop search, starting from the shop home toolbar. The query is submitted in the search
 * activity, and the resulting search intent is handed back to that same activity through
 * onNewIntent. The grouped results are checked, and then the songs section's view-all button is
 * followed. The tall screen configuration gives the lists room to lay out more rows, whose texts
 * are read.
 */
package uk.co.braratra.android.library.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.braratra.android.library.ui.SDIShopScreens.awaitText;
import static uk.co.braratra.android.library.ui.SDIShopScreens.texts;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;
import uk.co.braratra.android.library.ui.SDIShopHomeActivity;
import uk.co.braratra.android.library.ui.SDIShopScreens;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SDIShopSearchActivityTest {

    /**
     * Starts the server once when the class loads and keeps its handle.
     */
    static final SDITestServer SERVER = SDITestServer.start();

    @Test
    public void toolbarSearchShowsItsSectionsAndViewAllListsOne() throws Exception {
        SDIShopScreens.useShop();
        final SDIShopHomeActivity home = Robolectric.buildActivity(SDIShopHomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.search);
        final SDIShopSearchActivity box = SDIShopScreens.next(home, SDIShopSearchActivity.class);
        // typed and submitted: the box's search intent reaches the screen (single top) as the system delivers it
        SDIMusicScreensTestSupport.findView(box.findViewById(android.R.id.content), SearchView.class).setQuery("tide", true);
        // setQuery with submit true starts the search intent, which the test then reads from the
        // started activities.
        final Intent intent = shadowOf(box).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        // Checks that the target is declared single top, which is why the intent is delivered to
        // the existing box rather than starting a new activity.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, box.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(box, intent);
        final SDIShopSearchActivity search = box;
        final RecyclerView list = (RecyclerView) search.findViewById(android.R.id.list);
        awaitText(list, "Low Tide");
        // Results come as flat texts: each section header is followed by an empty text, then
        // title, artist and price for each item. Here there are two sections, Albums and Songs.
        assertEquals("[Albums, , Tidewater (Radio Edit), The Quayside, $0.99, Songs, , Low Tide, The Quayside, $0.99, , Tidewater (Radio Edit), The Quayside, $0.99]",
                texts(list).toString());

        // The view-all button inside the Songs header row opens all songs for the query, titled
        // "Songs: tide".
        SDIShopScreens.row(list, "Songs").findViewById(R.id.view_all_button).performClick();
        final SDIShopSearchViewAllListActivity all = SDIShopScreens.next(search, SDIShopSearchViewAllListActivity.class);
        awaitText(all.findViewById(android.R.id.content), "Low Tide");
        // the player's views hidden (for want of a track) a moment after the screen's first layout
        SDIMusicScreensTestSupport.settle(all);
        // Play or pause, Close and More options are texts from views that remain in the content
        // after settling.
        assertEquals("[Songs: tide, , , Low Tide, The Quayside, $0.99, , Tidewater (Radio Edit), The Quayside, $0.99, Play or pause, Close, More options]",
                texts(all.findViewById(android.R.id.content)).toString());
    }
}
