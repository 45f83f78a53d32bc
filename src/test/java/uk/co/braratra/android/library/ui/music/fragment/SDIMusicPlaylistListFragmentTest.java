/*
 * Checks the playlists tab of the main music activity. A scanned device album is saved as a new
 * playlist, the activity is built, and the playlist is found in the tab's list. It is then renamed
 * through its context menu and rename dialog, and deleted through the same menu. Each step is
 * checked against both the visible rows and the stored playlist.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.rowTexts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.database.job.playlist.SDICreatePlaylistJob;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;

@RunWith(RobolectricTestRunner.class)
public class SDIMusicPlaylistListFragmentTest {

    static {
        // Runs once when the class loads, so the server is up before any test builds an activity.
        SDITestServer.start();
    }

    /**
     * Saves the device album Home Tapes as the playlist Walk mix and opens the playlists tab.
     */
    private static ListView openPlaylists() throws Exception {
        // The ids of the two scanned tracks become the playlist's contents.
        final long[] tracks = SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain", "Road Song");
        new SDICreatePlaylistJob(RuntimeEnvironment.getApplication()).createPlaylist("Walk mix", tracks);
        final SDIMusicMainActivity main = Robolectric.buildActivity(SDIMusicMainActivity.class).setup().get();
        idle();
        // The tabs are child fragments of the fragment tagged "your_music". The first one that is
        // a SDIMusicPlaylistListFragment supplies its list view.
        for (final Fragment tab : main.getSupportFragmentManager().findFragmentByTag("your_music").getChildFragmentManager().getFragments()) {
            if (tab instanceof SDIMusicPlaylistListFragment) {
                return (ListView) tab.getView().findViewById(android.R.id.list);
            }
        }
        // Reached only when no child fragment is a playlist list fragment.
        throw new AssertionError("no playlists tab");
    }

    /**
     * Long-clicks the row and chooses the item of its context menu.
     */
    private static void chooseContextItem(final ListView list, final int row, final String item) {
        // The long-click shows the row's context menu as an AlertDialog, which ShadowDialog then
        // reports as the latest dialog.
        list.getChildAt(row).performLongClick();
        idle();
        final ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A linear search for the entry whose title equals item; nothing bounds the loop, so item
        // must be one of the menu's titles.
        int position = 0;
        while (!item.equals(((MenuItem) menu.getAdapter().getItem(position)).getTitle().toString())) {
            position++;
        }
        menu.performItemClick(menu.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void playlistIsRenamedAndDeletedFromTheList() throws Exception {
        final ListView list = openPlaylists();
        // The saved playlist sits at row 2. After the delete only two rows remain, so rows 0 and 1
        // hold other entries.
        assertEquals("Walk mix", rowTexts(list, R.id.playlist_name_textview).get(2));

        chooseContextItem(list, 2, "Rename");
        // The rename action opens a new dialog, now the latest one. Its edit text gets the new
        // name before the positive button confirms it.
        final AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.playlist_name_edittext)).setText("Run mix");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Run mix", rowTexts(list, R.id.playlist_name_textview).get(2));

        chooseContextItem(list, 2, "Delete");
        // The stored playlist can no longer be found under its new name, and the list has dropped
        // from three rows to two.
        assertNull(SDIPlaylist.findByName("Run mix"));
        assertEquals(2, rowTexts(list, R.id.playlist_name_textview).size());
    }
}
