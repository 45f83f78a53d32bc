/*
 * Tests the "your music" container, whose artist, album and song tabs list a synced locker plus
 * any scanned device albums. The cases cover playing a song, the shuffle button, the retry button
 * of the offline-only empty state, the sort dialog, and deleting selected albums. Each test builds
 * SDIMusicMainActivity and finds tabs among the child fragments of the "your_music" fragment. The
 * activity must be built and stored in mActivity first, because tab and list both read it.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.drawnTexts;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.pressDialogButton;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.rowTexts;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;

@RunWith(RobolectricTestRunner.class)
public class SDIYourMusicContainerFragmentTest {

    static {
        SDITestServer.start();
    }

    /**
     * Set by startYourMusic or directly by a test; tab and list read it, so one of those must run
     * first.
     */
    private SDIMusicMainActivity mActivity;

    private void startYourMusic() throws Exception {
        // The locker is synced before the activity is built, so the tabs show its music on their
        // first load.
        SDIMusicScreensTestSupport.syncLocker();
        mActivity = Robolectric.buildActivity(SDIMusicMainActivity.class).setup().get();
        idle();
    }

    private Fragment tab(final Class<? extends Fragment> type) {
        // Returns the first child fragment that is an instance of type, and fails the test when
        // there is none.
        for (final Fragment fragment : mActivity.getSupportFragmentManager().findFragmentByTag("your_music").getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private RecyclerView list(final Class<? extends Fragment> type) {
        // Every tab checked this way shows its rows in a RecyclerView with id recyclerview.
        return (RecyclerView) tab(type).getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void tabsListTheLibrary() throws Exception {
        SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Road Song");
        startYourMusic();

        // Each tab is in alphabetical order. The scanned album's artist, album and song join the
        // locker's entries, for example "Home Tapes" landing between "Harbour Lights" and
        // "Northern Roads".
        assertEquals(Arrays.asList("Ada Fenn", "Kilns", "Lee Marsh", "The Quayside"), rowTexts(list(SDIMusicMainArtistListFragment.class)));
        assertEquals(Arrays.asList("Harbour Lights", "Home Tapes", "Northern Roads", "Static Bloom"), rowTexts(list(SDIMusicMainReleaseListFragment.class)));
        assertEquals(Arrays.asList("Ember", "Gulls", "Low Tide", "Milestone", "Road Song"), rowTexts(list(SDIMusicMainTrackListFragment.class)));
    }

    @Test
    public void aLockerSongPlaysFromTheSongsTab() throws Exception {
        SDIMusicScreensTestSupport.startPlayerService();
        startYourMusic();
        final RecyclerView songs = list(SDIMusicMainTrackListFragment.class);

        // rowTexts returns the rows' texts in child order, so indexOf("Milestone") gives the index
        // of that row's child view.
        songs.getChildAt(rowTexts(songs).indexOf("Milestone")).performClick();
        // Waits for the player to report a current item before it is read.
        SDIMusicScreensTestSupport.awaitCurrentItem();
        assertEquals("Milestone", SDIMusicScreensTestSupport.playerModel().getCurrentItem().getTrackTitle());
    }

    @Test
    public void theSongsTabsShuffleButtonShowsItsWordWithTheSongsAndShufflesThem() throws Exception {
        SDIMusicScreensTestSupport.startPlayerService();
        // no songs yet: neither the button nor its word
        mActivity = Robolectric.buildActivity(SDIMusicMainActivity.class).setup().get();
        idle();
        // Without a locker sync the songs tab has no songs, and the fab draws no text at all.
        assertEquals(Collections.emptyList(), drawnTexts(tab(SDIMusicMainTrackListFragment.class).getView().findViewById(R.id.fab)));

        // Builds a second activity and replaces mActivity, so tab now searches the synced one.
        startYourMusic();
        final View shuffle = tab(SDIMusicMainTrackListFragment.class).getView().findViewById(R.id.fab);
        assertEquals(Arrays.asList("Shuffle"), drawnTexts(shuffle));
        shuffle.performClick();
        SDIMusicScreensTestSupport.awaitCurrentItem();
        assertTrue(SDIMusicScreensTestSupport.playerModel().isShuffling());
        // The queue is sorted before comparing, because shuffling leaves its order unknown. Only
        // the four locker songs are expected, since no device album was scanned here.
        assertEquals(Arrays.asList("Ember", "Gulls", "Low Tide", "Milestone"), SDIMusicScreensTestSupport.playQueueTitles().stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void anEmptyOfflineListsButtonShowsAllTheMusicAgain() throws Exception {
        // With offline-only set, the songs tab shows no rows and its retry button is visible.
        SDIApplication.getPreferencesModel().setOfflineOnly(true);
        startYourMusic();
        final View songs = tab(SDIMusicMainTrackListFragment.class).getView();
        assertEquals(View.VISIBLE, songs.findViewById(R.id.retry_button).getVisibility());

        // Pressing retry brings back all four locker songs.
        songs.findViewById(R.id.retry_button).performClick();
        idle();
        assertEquals(Arrays.asList("Ember", "Gulls", "Low Tide", "Milestone"), rowTexts(list(SDIMusicMainTrackListFragment.class)));

        // Offline-only is set again, so the albums tab also shows its own retry button.
        SDIApplication.getPreferencesModel().setOfflineOnly(true);
        idle();
        final View albums = tab(SDIMusicMainReleaseListFragment.class).getView();
        albums.findViewById(R.id.retry_button).performClick();
        idle();
        assertEquals(Arrays.asList("Harbour Lights", "Northern Roads", "Static Bloom"), rowTexts(list(SDIMusicMainReleaseListFragment.class)));
    }

    @Test
    public void sortDialogOrdersByPurchaseDate() throws Exception {
        startYourMusic();

        // The options menu's sort item opens a DialogFragment tagged "sort_selection" in the
        // "your_music" fragment's child manager.
        shadowOf(mActivity).clickMenuItem(R.id.sort_item);
        idle();
        final DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("your_music").getChildFragmentManager().findFragmentByTag("sort_selection");
        dialog.getDialog().findViewById(R.id.sort_recently_downloaded_checkedtextview).performClick();
        idle();

        // Sorted by recent download, there are three artists with The Quayside first, and the
        // songs put Ember last. Both orders differ from the alphabetical ones in
        // tabsListTheLibrary.
        assertEquals(Arrays.asList("The Quayside", "Ada Fenn", "Kilns"), rowTexts(list(SDIMusicMainArtistListFragment.class)));
        assertEquals(Arrays.asList("Gulls", "Low Tide", "Milestone", "Ember"), rowTexts(list(SDIMusicMainTrackListFragment.class)));
    }

    @Test
    public void selectedAlbumsAreDeleted() throws Exception {
        final long[] fieldNotes = SDIMusicScreensTestSupport.scanDeviceAlbum("Ola Fry", "Field Notes", "Hedge");
        final long[] homeTapes = SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain", "Road Song");
        startYourMusic();
        final RecyclerView albums = list(SDIMusicMainReleaseListFragment.class);
        // The two scanned albums sort to positions 0 and 2, "Field Notes" and "Home Tapes".
        assertEquals(Arrays.asList("Field Notes", "Harbour Lights", "Home Tapes", "Northern Roads", "Static Bloom"), rowTexts(albums));

        // The long-click on row 0 starts selection, and the plain click on row 2 adds that album
        // to it.
        albums.getChildAt(0).performLongClick();
        albums.getChildAt(2).performClick();
        // Delete in the action mode menu opens a confirmation tagged "DELETE_MUSIC_DIALOG" on the
        // activity's fragment manager, which is confirmed next.
        SDIMusicScreensTestSupport.actionModeMenu(tab(SDIMusicMainReleaseListFragment.class)).performIdentifierAction(R.id.delete, 0);
        idle();
        pressDialogButton(mActivity.getSupportFragmentManager(), "DELETE_MUSIC_DIALOG", DialogInterface.BUTTON_POSITIVE);

        // fieldNotes[0] and homeTapes[1] are tracks of the two selected albums; both are gone from
        // the database.
        assertNull(SDITrack.findById(SDIMusicScreensTestSupport.db(), fieldNotes[0]));
        assertNull(SDITrack.findById(SDIMusicScreensTestSupport.db(), homeTapes[1]));
        assertEquals(Arrays.asList("Harbour Lights", "Northern Roads", "Static Bloom"), rowTexts(list(SDIMusicMainReleaseListFragment.class)));
    }
}
