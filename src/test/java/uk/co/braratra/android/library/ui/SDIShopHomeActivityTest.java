package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static uk.co.braratra.android.library.ui.SDIShopScreens.awaitText;
import static uk.co.braratra.android.library.ui.SDIShopScreens.texts;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.braratra.android.SDITestServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SDIShopHomeActivityTest {

    static final SDITestServer SERVER = SDITestServer.start();

    @Before
    public void useShop() {
        SDIShopScreens.useShop();
    }

    @Test
    public void homeShowsItsSectionsAndAReleaseOpensItsPage() throws Exception {
        final Activity from = SDIShopScreens.from();
        SDIShopHomeActivity.start(from);
        final SDIShopHomeActivity home = SDIShopScreens.next(from, SDIShopHomeActivity.class);
        final RecyclerView list = (RecyclerView) home.findViewById(android.R.id.list);
        awaitText(list, "Hi-Res");
        assertEquals("[Featured, , Harbour Lights, The Quayside, $7.99, Glass Orchard, Marla Voss, $8.99, Static Bloom, Kilns, $1.49, "
                + "Tidewater, The Quayside, $0.99, Hi-Res, , Glass Orchard, Marla Voss, $8.99, Harbour Lights, The Quayside, $7.99, "
                + "Tidewater, The Quayside, $0.99]", texts(list).toString());

        SDIShopScreens.tap(list, "Static Bloom");
        final SDIShopReleaseActivity release = SDIShopScreens.next(home, SDIShopReleaseActivity.class);
        // the release's page: its track and the artist's releases
        awaitText(release.findViewById(android.R.id.content), "More by Kilns");
        assertEquals("[Static Bloom, Kilns, 320kbps MP3 + ACC, $1.49, 1, , $1.49, Ember]",
                texts(release.findViewById(android.R.id.content)).subList(0, 8).toString());
    }
}
