/*
 * Opens the shop artist page from a screen that SDIShopScreens provides and checks, once the
 * server's data arrives, what each of its three tabs shows. It then follows the albums row's
 * show-all button to the release and track lists page.
 */
package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static uk.co.braratra.android.library.ui.SDIShopScreens.awaitText;
import static uk.co.braratra.android.library.ui.SDIShopScreens.texts;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;

/**
 * The 3000dp-high screen lets the lists lay out far more rows at once than a phone height would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SDIShopArtistDetailsActivityTest {

    static final SDITestServer SERVER = SDITestServer.start();

    @Before
    public void useShop() {
        SDIShopScreens.useShop();
    }

    @Test
    public void artistPageShowsItsTabsAndItsReleaseAndTrackLists() throws Exception {
        final Activity from = SDIShopScreens.from();
        from.startActivity(SDIShopArtistDetailsActivity.createIntent(from, 1201, "The Quayside", "Release"));
        final SDIShopArtistDetailsActivity artist = SDIShopScreens.next(from, SDIShopArtistDetailsActivity.class);
        final ViewPager pager = (ViewPager) artist.findViewById(R.id.viewpager);
        final RecyclerView details = (RecyclerView) pager.findViewById(android.R.id.list);
        // Waits for the last section heading, so the whole first tab has loaded before its texts
        // are compared.
        awaitText(details, "Singles and EPs");
        // The rows' texts in list order, with empty strings for text views that show nothing.
        assertEquals("[Top tracks, Show all, 1, , $0.99, Low Tide, 2, , $0.99, Tidewater (Radio Edit), 3, , $0.99, Gulls, 4, , $0.99, Breakwater, "
                + "Albums, Show all, Harbour Lights, 2014, $7.99, Singles and EPs, Show all, Tidewater, 2026, $0.99]", texts(details).toString());
        // its other tabs: similar artists, the biography
        pager.setCurrentItem(1, false);
        awaitText(pager, "Ada Fenn");
        pager.setCurrentItem(2, false);
        awaitText(pager, "Read more at Wikipedia");
        pager.setCurrentItem(0, false);

        SDIShopScreens.row(details, "Albums").findViewById(R.id.view_all_button).performClick();
        final SDIShopArtistReleaseTrackListsActivity lists = SDIShopScreens.next(artist, SDIShopArtistReleaseTrackListsActivity.class);
        final ViewPager listPager = (ViewPager) lists.findViewById(R.id.viewpager);
        awaitText(listPager, "Breakwater");
        // The page opens on tab 1, which the indicator below shows is Albums.
        assertEquals(1, listPager.getCurrentItem());
        assertEquals("[Top tracks, Albums, Singles and EPs]", texts(lists.findViewById(R.id.indicator)).toString());
        for (final String text : new String[]{"Harbour Lights", "Tidewater", "Low Tide"}) {
            awaitText(listPager, text);
        }
    }
}
