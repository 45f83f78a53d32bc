package uk.co.braratra.android.library.ui.fragment;

import static org.junit.Assert.assertEquals;
import static uk.co.braratra.android.library.ui.SDIShopScreens.awaitText;
import static uk.co.braratra.android.library.ui.SDIShopScreens.texts;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.ui.SDIShopGenreReleaseArtistListsActivity;
import uk.co.braratra.android.library.ui.SDIShopScreens;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SDIShopGenreListFragmentTest {

    static final SDITestServer SERVER = SDITestServer.start();

    @Test
    public void genresListThenAGenresReleases() throws Exception {
        SDIShopScreens.useShop();
        final AppCompatActivity host = SDIShopScreens.host(new SDIShopGenreListFragment());
        final RecyclerView list = (RecyclerView) host.findViewById(android.R.id.list);
        awaitText(list, "Rock");
        assertEquals("[E, Electronic, F, Folk, I, Indie, J, Jazz, R, Rock]", texts(list).toString());

        SDIShopScreens.tap(list, "Rock");
        final SDIShopGenreReleaseArtistListsActivity genre = SDIShopScreens.next(host, SDIShopGenreReleaseArtistListsActivity.class);
        // the releases tab (the artists tab is built beside it, empty until selected)
        final View releases = genre.findViewById(R.id.viewpager);
        awaitText(releases, "Tidewater");
        assertEquals("[Harbour Lights, The Quayside, $7.99, Tidewater, The Quayside, $0.99]", texts(releases).toString());
    }
}
