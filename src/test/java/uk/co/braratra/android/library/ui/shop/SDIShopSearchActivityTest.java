package uk.co.braratra.android.library.ui.shop;

import static org.junit.Assert.assertEquals;
import static uk.co.braratra.android.library.ui.SDIShopScreens.awaitText;
import static uk.co.braratra.android.library.ui.SDIShopScreens.texts;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.ui.SDIShopScreens;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SDIShopSearchActivityTest {

    static final SDITestServer SERVER = SDITestServer.start();

    @Test
    public void aSearchShowsItsSectionsAndViewAllListsOne() throws Exception {
        SDIShopScreens.useShop();
        final Activity from = SDIShopScreens.from();
        from.startActivity(SDIShopSearchActivity.createIntent(from, "tide"));
        final SDIShopSearchActivity search = SDIShopScreens.next(from, SDIShopSearchActivity.class);
        final RecyclerView list = (RecyclerView) search.findViewById(android.R.id.list);
        awaitText(list, "Low Tide");
        assertEquals("[Albums, , Tidewater (Radio Edit), The Quayside, $0.99, Songs, , Low Tide, The Quayside, $0.99, , Tidewater (Radio Edit), The Quayside, $0.99]",
                texts(list).toString());

        SDIShopScreens.row(list, "Songs").findViewById(R.id.view_all_button).performClick();
        final SDIShopSearchViewAllListActivity all = SDIShopScreens.next(search, SDIShopSearchViewAllListActivity.class);
        awaitText(all.findViewById(android.R.id.content), "Low Tide");
        assertEquals("[Songs: tide, , , Low Tide, The Quayside, $0.99, , Tidewater (Radio Edit), The Quayside, $0.99, More options]",
                texts(all.findViewById(android.R.id.content)).toString());
    }
}
