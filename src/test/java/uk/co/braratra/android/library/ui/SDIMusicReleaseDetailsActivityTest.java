package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.choosePopupMenuItem;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.playQueueTitles;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.playlistTitles;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.rowTexts;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;
import uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainReleaseListFragment;

@RunWith(RobolectricTestRunner.class)
public class SDIMusicReleaseDetailsActivityTest {

    static {
        SDITestServer.start();
    }

    /**
     * Opens the device album Home Tapes from the albums tab.
     */
    private static SDIMusicReleaseDetailsActivity openRelease() throws Exception {
        SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain", "Road Song");
        final SDIMusicMainActivity main = Robolectric.buildActivity(SDIMusicMainActivity.class).setup().get();
        idle();
        for (final Fragment tab : main.getSupportFragmentManager().findFragmentByTag("your_music").getChildFragmentManager().getFragments()) {
            if (tab instanceof SDIMusicMainReleaseListFragment) {
                ((RecyclerView) tab.getView().findViewById(R.id.recyclerview)).getChildAt(0).performClick();
            }
        }
        return SDIMusicScreensTestSupport.startNextActivity(main);
    }

    private static ListView trackList(final SDIMusicReleaseDetailsActivity release) {
        return ((ListFragment) release.getSupportFragmentManager().findFragmentById(R.id.list_fragment)).getListView();
    }

    @Test
    public void releasePageListsItsTracksAndPlaysThem() throws Exception {
        SDIMusicScreensTestSupport.startPlayerService();
        final SDIMusicReleaseDetailsActivity release = openRelease();
        assertEquals(Arrays.asList("Rain", "Road Song"), rowTexts(trackList(release)));
        // a device album has no art: its header shows the default cover
        assertNotNull(((ImageView) release.findViewById(R.id.release_cover_imageview)).getDrawable());

        release.findViewById(R.id.more_items_button).performClick();
        choosePopupMenuItem("Play");

        assertEquals(Arrays.asList("Rain", "Road Song"), playQueueTitles());
    }

    @Test
    public void releaseIsAddedToANewPlaylist() throws Exception {
        final SDIMusicReleaseDetailsActivity release = openRelease();

        SDIMusicScreensTestSupport.addToNewPlaylist(release, "Tapes mix");

        assertEquals(Arrays.asList("Rain", "Road Song"), playlistTitles("Tapes mix"));
    }
}
