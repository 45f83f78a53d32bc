package uk.co.braratra.android.library.ui.music;

import static org.junit.Assert.assertEquals;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.rowTexts;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SDIMusicSearchActivityTest {

    static {
        SDITestServer.start();
    }

    @Test
    public void queryFindsArtistsAlbumsAndTracks() throws Exception {
        SDIMusicScreensTestSupport.scanDeviceAlbum("Rook", "Rook Songs", "Rookery", "Rain");
        SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Road Song");
        final SDIMusicSearchActivity activity = Robolectric.buildActivity(SDIMusicSearchActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        final Toolbar toolbar = (Toolbar) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(uk.co.braratra.android.library.R.id.toolbar);
        SDIMusicScreensTestSupport.findView(toolbar, SearchView.class).setQuery("rook", false);
        // what is typed is searched once typing has paused for 400 ms
        List<String> rows = rowTexts(list);
        for (final long deadline = System.currentTimeMillis() + 10_000; rows.size() < 4 && System.currentTimeMillis() < deadline; rows = rowTexts(list)) {
            Thread.sleep(100);
            idle();
        }
        // albums, artists, then tracks (by title or by their artist)
        assertEquals(Arrays.asList("Rook Songs", "Rook", "Rain", "Rookery"), rows);
    }

    @Test
    public void queryWithoutHitsShowsNoneOfTheLastResults() throws Exception {
        SDIMusicScreensTestSupport.scanDeviceAlbum("Rook", "Rook Songs", "Rookery");
        final SDIMusicSearchActivity activity = Robolectric.buildActivity(SDIMusicSearchActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        final Toolbar toolbar = (Toolbar) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(uk.co.braratra.android.library.R.id.toolbar);
        final SearchView search = SDIMusicScreensTestSupport.findView(toolbar, SearchView.class);
        search.setQuery("rook", false);
        List<String> rows = rowTexts(list);
        for (final long deadline = System.currentTimeMillis() + 10_000; rows.size() < 3 && System.currentTimeMillis() < deadline; rows = rowTexts(list)) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(Arrays.asList("Rook Songs", "Rook", "Rookery"), rows);

        search.setQuery("zzqx", false);
        for (final long deadline = System.currentTimeMillis() + 10_000; !rows.isEmpty() && System.currentTimeMillis() < deadline; rows = rowTexts(list)) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(Collections.emptyList(), rows);
    }
}
