/*
 * Exercises the artist details screen in Robolectric. Each test first fills the library through
 * SDIMusicScreensTestSupport, by scanning device albums or syncing the locker. openArtist then
 * clicks the first row of the artists tab in the main music screen and starts the intent that
 * click produced. The tests check album rows, play, delete, layout, the artist image and adding to
 * a playlist, calling idle() after each action so async tasks, the main looper and player commands
 * can finish.
 */
package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.playQueueTitles;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.playlistTitles;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.pressDialogButton;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.rowTexts;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;
import uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainArtistListFragment;

@RunWith(RobolectricTestRunner.class)
public class SDIMusicArtistDetailsActivityTest {

    static {
        // A static block starts the server before any test in the class runs.
        SDITestServer.start();
    }

    /**
     * Opens the device artist Lee Marsh (two albums) from the artists tab.
     */
    private static SDIMusicArtistDetailsActivity openArtist() throws Exception {
        final SDIMusicMainActivity main = Robolectric.buildActivity(SDIMusicMainActivity.class).setup().get();
        // Lets the tabs load their lists before their rows are looked up.
        idle();
        // The tabs are child fragments of the your_music fragment; only the artist list tab gets a
        // click, always on its first row.
        for (final Fragment tab : main.getSupportFragmentManager().findFragmentByTag("your_music").getChildFragmentManager().getFragments()) {
            if (tab instanceof SDIMusicMainArtistListFragment) {
                ((RecyclerView) tab.getView().findViewById(R.id.recyclerview)).getChildAt(0).performClick();
            }
        }
        // Builds the activity the click asked for, from that same intent, and idles it.
        return SDIMusicScreensTestSupport.startNextActivity(main);
    }

    private static RecyclerView releaseList(final SDIMusicArtistDetailsActivity artist) {
        // The details screen uses R.id.recycler_view, not the tabs' R.id.recyclerview.
        return (RecyclerView) artist.findViewById(R.id.recycler_view);
    }

    @Test
    public void artistPageListsItsAlbumsAndPlaysItsTracks() throws Exception {
        // One artist with one two-track album, so that artist is the first row and its only
        // release row reads Home Tapes.
        SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain", "Road Song");
        // The service must exist before the click, because idle() hands it started commands only
        // once it has been started.
        SDIMusicScreensTestSupport.startPlayerService();
        final SDIMusicArtistDetailsActivity artist = openArtist();
        assertEquals(Arrays.asList("Home Tapes"), rowTexts(releaseList(artist)));

        artist.getActionButton().performClick();
        idle();

        // The action button queues all of the artist's tracks, in track order.
        assertEquals(Arrays.asList("Rain", "Road Song"), playQueueTitles());
    }

    @Test
    public void selectedAlbumIsDeleted() throws Exception {
        // The row ids are kept so the deletion can be checked in the database.
        final long[] tracks = SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain", "Road Song");
        final SDIMusicArtistDetailsActivity artist = openArtist();

        // A long click starts the fragment's action mode, and actionModeMenu reads that mode's
        // menu by reflection.
        releaseList(artist).getChildAt(0).performLongClick();
        SDIMusicScreensTestSupport.actionModeMenu(artist.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).performIdentifierAction(R.id.delete, 0);
        // The delete item shows a confirmation dialog fragment; idling lets it be added before its
        // button is looked up by tag.
        idle();
        pressDialogButton(artist.getSupportFragmentManager(), "DELETE_MUSIC_DIALOG", DialogInterface.BUTTON_POSITIVE);

        assertNull(SDITrack.findById(SDIMusicScreensTestSupport.db(), tracks[0]));
        assertNull(SDITrack.findById(SDIMusicScreensTestSupport.db(), tracks[1]));
    }

    @Test
    public void albumRowsLieBelowTheHeader() throws Exception {
        SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain", "Road Song");
        final SDIMusicArtistDetailsActivity artist = openArtist();

        final View header = artist.findViewById(R.id.toolbar_wrapper);
        final int[] headerAt = new int[2];
        final int[] rowAt = new int[2];
        header.getLocationInWindow(headerAt);
        releaseList(artist).getChildAt(0).getLocationInWindow(rowAt);
        // These are window y coordinates: the row's top must sit at or below the header's bottom,
        // and the message gives both numbers on failure.
        assertTrue(rowAt[1] + " under the header " + headerAt[1] + "+" + header.getHeight(), rowAt[1] >= headerAt[1] + header.getHeight());
    }

    @Test
    public void aLockerArtistsPageShowsTheArtistsImage() throws Exception {
        // Ada Fenn, the first of the locker's artists, with her shop image
        SDIMusicScreensTestSupport.syncLocker();
        // After the sync, the first artist row is the locker's first artist.
        final SDIMusicArtistDetailsActivity artist = openArtist();
        assertEquals("Ada Fenn", ((TextView) artist.findViewById(R.id.artist_title_textview)).getText().toString());
        SDIShopScreens.awaitImage((ImageView) artist.findViewById(R.id.artist_imageview), 150);
    }

    @Test
    public void artistTracksAreAddedToANewPlaylist() throws Exception {
        // another artist's tracks first, so the artist's ids are no track's ids
        SDIMusicScreensTestSupport.scanDeviceAlbum("Tom Reed", "Fields", "Furrow");
        SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain", "Road Song");
        final SDIMusicArtistDetailsActivity artist = openArtist();

        // Goes through the more button, the Add to menu and the new-playlist dialog.
        SDIMusicScreensTestSupport.addToNewPlaylist(artist, "Lee mix");

        // Only this artist's two tracks end up in the playlist, not Furrow from the other artist.
        assertEquals(Arrays.asList("Rain", "Road Song"), playlistTitles("Lee mix"));
    }
}
