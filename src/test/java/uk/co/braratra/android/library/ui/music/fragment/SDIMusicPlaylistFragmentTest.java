/*
 * Robolectric tests of the playlist screen. openDriveMix scans three device songs, stores them as
 * the playlist "Drive mix" and opens it from the playlists tab of the main screen. One test starts
 * the player service first, then checks the shuffle button's word, the header's light text colour
 * and that pressing it plays the three songs shuffled. The other sends raw touch events through
 * touch and dragBelowTheNext to move rows by their grabber. It checks the stored playlist order,
 * and that a dragged row keeps its selection.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.drawnTexts;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.playlistTitles;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.rowTexts;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.eo.database.job.playlist.SDICreatePlaylistJob;
import uk.co.braratra.android.library.ui.SDIMusicPlaylistViewActivity;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;

@RunWith(RobolectricTestRunner.class)
public class SDIMusicPlaylistFragmentTest {

    static {
        SDITestServer.start();
    }

    /**
     * Touches the list at the row's grabber, moved down by dy.
     */
    private static void touch(final RecyclerView list, final int action, final View row, final float dy) {
        // x lies 5 px in from the row's left edge and y is the row's vertical centre plus dy. For
        // a row at top 0 and 100 px high with dy 30, the touch lands at y 80.
        list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, row.getLeft() + 5, row.getTop() + row.getHeight() / 2f + dy, 0));
    }

    /**
     * Opens the playlist "Drive mix" of three device songs from the playlists tab.
     */
    private static SDIMusicPlaylistViewActivity openDriveMix() throws Exception {
        final long[] tracks = SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain", "Road Song", "Radio");
        // The playlist is created with the track ids in scan order: Rain, Road Song, Radio.
        new SDICreatePlaylistJob(RuntimeEnvironment.getApplication()).createPlaylist("Drive mix", tracks);
        final SDIMusicMainActivity main = Robolectric.buildActivity(SDIMusicMainActivity.class).setup().get();
        idle();
        // Only the tab that is a playlist list fragment is clicked, on its row at position 2,
        // taken here to be Drive mix.
        for (final Fragment tab : main.getSupportFragmentManager().findFragmentByTag("your_music").getChildFragmentManager().getFragments()) {
            if (tab instanceof SDIMusicPlaylistListFragment) {
                final ListView playlists = (ListView) tab.getView().findViewById(android.R.id.list);
                playlists.performItemClick(playlists.getChildAt(2), 2, 0);
            }
        }
        return SDIMusicScreensTestSupport.startNextActivity(main);
    }

    @Test
    public void shuffleButtonShowsItsWordAndPlaysThePlaylistShuffled() throws Exception {
        // The player service must be running before the shuffle button is pressed, so there is
        // something to play the queue.
        SDIMusicScreensTestSupport.startPlayerService();
        final SDIMusicPlaylistViewActivity playlist = openDriveMix();
        final View shuffle = playlist.findViewById(R.id.fab);
        assertEquals(Arrays.asList("Shuffle"), drawnTexts(shuffle));
        // the title and the menu's dots read light on the dark header
        final View header = playlist.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.toolbar);
        // The colour is read through the header's own themed context, the one its title and menu
        // dots are drawn with.
        final TypedArray colors = header.getContext().obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary});
        assertEquals(Color.WHITE, colors.getColor(0, 0));
        colors.recycle();

        shuffle.performClick();
        // Playback starts asynchronously; the checks wait until there is a current item.
        SDIMusicScreensTestSupport.awaitCurrentItem();
        assertTrue(SDIMusicScreensTestSupport.playerModel().isShuffling());
        // The queue is sorted before comparing because shuffling makes its order unknown; only its
        // members are checked.
        assertEquals(Arrays.asList("Radio", "Rain", "Road Song"), SDIMusicScreensTestSupport.playQueueTitles().stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void trackIsDraggedBelowTheNextWithItsSelection() throws Exception {
        final SDIMusicPlaylistViewActivity playlist = openDriveMix();
        final RecyclerView list = (RecyclerView) playlist.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("Rain", "Road Song", "Radio"), rowTexts(list));

        // A long click on the first row starts selection with Rain chosen.
        list.getChildAt(0).performLongClick();
        idle();
        // A further 100 ms of looper time lets the selection's start settle before the drag.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        dragBelowTheNext(list, 0);

        // The order is read back from the stored playlist, not from the rows on screen.
        assertEquals(Arrays.asList("Road Song", "Rain", "Radio"), playlistTitles("Drive mix"));

        // the selection goes with the dragged track: dragged on below Radio, and Road Song chosen too
        dragBelowTheNext(list, 1);
        list.getChildAt(0).performClick();
        SDIMusicScreensTestSupport.actionModeMenu(playlist.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).performIdentifierAction(R.id.remove_from_playlist_item, 0);
        idle();
        // Rain and Road Song are removed together, so only Radio is left.
        assertEquals(Arrays.asList("Radio"), playlistTitles("Drive mix"));
    }

    /**
     * Drags the row by its grabber below the next one.
     */
    private static void dragBelowTheNext(final RecyclerView list, final int position) {
        final View row = list.getChildAt(position);
        // The drag starts at the row's vertical centre.
        touch(list, MotionEvent.ACTION_DOWN, row, 0);
        // Four moves step down by 0.3, 0.6, 0.9 and 1.2 row heights (30, 60, 90 and 120 px for a
        // 100 px row), so the drag passes in stages rather than jumping.
        for (int i = 1; i <= 4; i++) {
            touch(list, MotionEvent.ACTION_MOVE, row, row.getHeight() * 0.3f * i);
        }
        // The release lands 1.2 row heights down, farther than the row's own height.
        touch(list, MotionEvent.ACTION_UP, row, row.getHeight() * 1.2f);
        // Idling lets the new order be saved before the caller reads it.
        idle();
    }
}
