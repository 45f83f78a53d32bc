/*
 * Robolectric tests for the music release details screen. Each test first loads data, either by
 * scanning a device album or by syncing the locker. It then builds the main activity, clicks the
 * album's row in the albums tab and works on the activity that click starts. The tests then check
 * or drive the track list fragment: playing through the header's popup menu, adding to a new
 * playlist, tapping a row's download button, or long-clicking a row to start selection. The rowOf
 * and trackList helpers find the views every test works on.
 */
package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.actionModeMenu;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.choosePopupMenuItem;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.db;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.findView;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.playQueueTitles;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.playlistTitles;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.rowTexts;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIEoTestSupport;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;
import uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainReleaseListFragment;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

@RunWith(RobolectricTestRunner.class)
public class SDIMusicReleaseDetailsActivityTest {

    static {
        // Runs once when the class is initialised, so the server is already up before the first
        // test builds any activity.
        SDITestServer.start();
    }

    /**
     * Opens the device album Home Tapes from the albums tab.
     */
    private static SDIMusicReleaseDetailsActivity openRelease() throws Exception {
        // Loads a two-track album onto the device library so the albums tab has this row; the
        // assertions below expect the tracks in this same order.
        SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain", "Road Song");
        return openRelease("Home Tapes");
    }

    /**
     * Opens the album of that title from the albums tab.
     */
    private static SDIMusicReleaseDetailsActivity openRelease(final String title) throws Exception {
        // setup() takes the activity through create, start and resume so its fragments exist;
        // idle() then lets queued work finish so the album rows are laid out before they are
        // searched.
        final SDIMusicMainActivity main = Robolectric.buildActivity(SDIMusicMainActivity.class).setup().get();
        idle();
        for (final Fragment tab : main.getSupportFragmentManager().findFragmentByTag("your_music").getChildFragmentManager().getFragments()) {
            if (tab instanceof SDIMusicMainReleaseListFragment) {
                final RecyclerView albums = (RecyclerView) tab.getView().findViewById(R.id.recyclerview);
                // Clicks the row only in the release list tab; rowOf fails the test with an
                // AssertionError if the title is not among the laid-out rows.
                rowOf(albums, title).performClick();
            }
        }
        // The row click launches the details screen from main; the support helper returns that
        // next activity as the caller's type.
        return SDIMusicScreensTestSupport.startNextActivity(main);
    }

    /**
     * @return The list's row that shows the title.
     */
    private static View rowOf(final ViewGroup list, final String title) {
        // Only children that are currently laid out are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView text = (TextView) list.getChildAt(i).findViewById(R.id.primary_textview);
            // The null check skips children without a primary text view; contentEquals compares
            // the text as a CharSequence, so styled text also matches.
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static ListView trackList(final SDIMusicReleaseDetailsActivity release) {
        // The tracks live in the ListFragment placed at list_fragment, not in the activity's own
        // layout.
        return ((ListFragment) release.getSupportFragmentManager().findFragmentById(R.id.list_fragment)).getListView();
    }

    @Test
    public void releasePageListsItsTracksAndPlaysThem() throws Exception {
        // The player service is started before the release opens; after Play the queue must hold
        // both tracks in list order.
        SDIMusicScreensTestSupport.startPlayerService();
        final SDIMusicReleaseDetailsActivity release = openRelease();
        assertEquals(Arrays.asList("Rain", "Road Song"), rowTexts(trackList(release)));
        // a device album has no art: its header shows the default cover
        assertNotNull(((ImageView) release.findViewById(R.id.release_cover_imageview)).getDrawable());

        // Play is offered on the header's more-items popup, which acts on the whole release rather
        // than on one row.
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

    @Test
    public void aTracksDownloadButtonQueuesThatTrack() throws Exception {
        SDIMusicScreensTestSupport.syncLocker();
        // Marks the download warning as already shown before the tap, so the test relies on the
        // tap going straight to the queue.
        SDIApplication.getApplicationModel().getPreferencesModel().setDownloadWarningShown(true);
        final SDIMusicReleaseDetailsActivity release = openRelease("Harbour Lights");
        findView(rowOf(trackList(release), "Low Tide"), SDIDownloadButton.class).performClick();
        // Runs the jobs the tap started, so the queue is filled before it is checked.
        SDIEoTestSupport.runStartedJobs();

        // The track found by the first id must be queued and the one found by the second must not,
        // so the tap queued one track rather than the whole release.
        assertTrue(SDIApplication.getDownloadQueue().contains(SDITrack.findBySdiId(db(), 5011, 0).getId()));
        assertFalse(SDIApplication.getDownloadQueue().contains(SDITrack.findBySdiId(db(), 5012, 0).getId()));
    }

    @Test
    public void aSelectedBoughtTrackCanBeDownloaded() throws Exception {
        SDIMusicScreensTestSupport.syncLocker();
        final SDIMusicReleaseDetailsActivity release = openRelease("Harbour Lights");
        final ListView tracks = trackList(release);
        final View gulls = rowOf(tracks, "Gulls");
        // Calls the long-click listener directly; the position is the first visible position plus
        // the child's index, which gives the row's adapter position.
        tracks.getOnItemLongClickListener().onItemLongClick(tracks, gulls, tracks.getFirstVisiblePosition() + tracks.indexOfChild(gulls), 0);
        // Lets the action mode the long click starts finish setting up its menu.
        idle();

        assertTrue(actionModeMenu(release.getSupportFragmentManager().findFragmentById(R.id.list_fragment)).findItem(R.id.download).isVisible());
    }
}
