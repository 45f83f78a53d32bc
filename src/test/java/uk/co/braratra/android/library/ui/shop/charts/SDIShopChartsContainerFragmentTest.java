package uk.co.braratra.android.library.ui.shop.charts;

import static org.junit.Assert.assertEquals;
import static uk.co.braratra.android.library.ui.SDIShopScreens.texts;

import android.support.v4.view.ViewPager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.ui.SDIShopScreens;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SDIShopChartsContainerFragmentTest {

    static final SDITestServer SERVER = SDITestServer.start();

    @Test
    public void chartsListReleasesAndTracksAndPageOnAtTheEnd() throws Exception {
        // the stand-in's GB shop has a release chart of 25: two pages of 20
        SDIShopScreens.useShop("GB", "42");
        final SDIShopChartsContainerFragment charts = SDIShopChartsContainerFragment.newInstance(null);
        final ViewPager pager = (ViewPager) SDIShopScreens.host(charts).findViewById(R.id.viewpager);
        // the first page fills the screen: its end loads the second
        final List<String> releases = page(charts, 0, "25");
        assertEquals(releases.subList(releases.indexOf("21"), releases.size()).toString(),
                "[21, Harbour Lights, The Quayside, £7.99, 22, Glass Orchard, Marla Voss, £8.99, 23, Northern Roads, Ada Fenn, £6.99, "
                        + "24, Tidewater, The Quayside, £0.99, 25, Static Bloom, Kilns, £1.49]");
        pager.setCurrentItem(1, false);
        final List<String> tracks = page(charts, 1, "Breakwater");
        assertEquals("[1, Low Tide, The Quayside, £0.99]", tracks.subList(0, 4).toString());
    }

    private static List<String> page(final SDIShopChartsContainerFragment charts, final int index, final String last) throws Exception {
        SDIShopScreens.await(() -> texts(charts.mFragments.get(index).getView()).contains(last));
        return texts(charts.mFragments.get(index).getView());
    }
}
