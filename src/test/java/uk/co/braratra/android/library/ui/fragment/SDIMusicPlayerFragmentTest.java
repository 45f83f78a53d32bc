/*
 * Robolectric tests of the full-screen player against a running player service. The first test
 * queues two device tracks and checks the shown title. It then checks that pause and play toggle
 * the service, that next skips to the second track, that a tap at the middle of the seek bar moves
 * playback to about halfway, and that the toolbar's close button finishes the screen. The second
 * test queues a device track before a locker track and checks that the overflow menu offers Share
 * only for the locker one. overflowItems opens that menu as a dialog, reads its labels and
 * dismisses it, so it can be opened again.
 */
package uk.co.braratra.android.library.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.playerModel;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.SDIMusicPlayerActivity;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SDIMusicPlayerFragmentTest {

    static {
        SDITestServer.start();
    }

    /**
     * Places the event at the given fraction of the bar's track inside its padding, at half its
     * height. For example, with 20 px padding each side and a 400 px width, 0.5 gives x = 20 + 0.5
     * × 360 = 200.
     */
    private static void touch(final SeekBar bar, final int action, final float fraction) {
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), bar.getHeight() / 2f, 0));
    }

    @Test
    public void playerShowsTheTrackAndItsControlsReachTheService() throws Exception {
        final long[] tracks = SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain", "Road Song");
        SDIMusicScreensTestSupport.startPlayerService();
        SDIApplication.getObjectGraph().get(SDIPlayerServiceLauncher.class).playTracks(tracks, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        idle();
        final SDIMusicPlayerActivity player = Robolectric.buildActivity(SDIMusicPlayerActivity.class).setup().get();
        idle();
        assertEquals("Rain", ((TextView) player.findViewById(R.id.primary_textview)).getText().toString());

        // The same button toggles: the first click pauses the service and the second resumes it.
        player.findViewById(R.id.pause_play_imagebutton).performClick();
        idle();
        assertFalse(playerModel().isPlaying());
        player.findViewById(R.id.pause_play_imagebutton).performClick();
        idle();
        assertTrue(playerModel().isPlaying());

        player.findViewById(R.id.next_track_imagebutton).performClick();
        idle();
        // the screen redraws through a throttled dispatcher
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("Road Song", playerModel().getCurrentItem().getTrackTitle());
        assertEquals("Road Song", ((TextView) player.findViewById(R.id.primary_textview)).getText().toString());

        final SeekBar seekBar = (SeekBar) player.findViewById(R.id.player_seekbar);
        // A down and an up at the middle with no move between sets the progress there, and the
        // release tells the player to seek.
        touch(seekBar, MotionEvent.ACTION_DOWN, 0.5f);
        touch(seekBar, MotionEvent.ACTION_UP, 0.5f);
        idle();
        // the player seeks, then the service's progress timer reports the position
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        idle();
        // Halfway lands near 100 000 ms, which puts the scanned track at about 200 s; the 2 000 ms
        // tolerance absorbs rounding and playback that ran on after the seek.
        assertEquals(100_000, playerModel().getPlaybackPosition(), 2_000);

        // the toolbar's close button leaves the player
        final Toolbar toolbar = (Toolbar) player.findViewById(R.id.music_player_toolbar);
        // findView picks an ImageButton inside the toolbar, which here is its navigation button.
        SDIMusicScreensTestSupport.findView(toolbar, ImageButton.class).performClick();
        assertTrue(player.isFinishing());
    }

    /**
     * @return The items of the menu the player's overflow opens.
     */
    private static List<String> overflowItems(final SDIMusicPlayerActivity player) {
        ((Toolbar) player.findViewById(R.id.music_player_toolbar)).getMenu().performIdentifierAction(R.id.player_overflow_item, 0);
        // Lets the fragment show the menu dialog before it is looked up.
        idle();
        // The dialog is found by the tag the player fragment shows it under.
        final DialogFragment menu = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag(SDIMusicPlayerFragment.ContextMenuDialogFragment.FRAGMENT_TAG);
        final ListView list = ((AlertDialog) menu.getDialog()).getListView();
        final List<String> items = new ArrayList<>();
        // Each adapter item's toString is its label, collected in menu order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        // Dismissing it removes the tagged fragment, so the next call finds the newly shown menu
        // and not this one.
        menu.dismiss();
        idle();
        return items;
    }

    @Test
    public void shareIsOfferedForALockerTrackNotForADeviceTrack() throws Exception {
        final long[] device = SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain");
        SDIMusicScreensTestSupport.syncLocker();
        // 5021 is the server id of a locker track, Milestone; findIdBySdiId gives its local id for
        // the queue.
        final long milestone = SDITrack.findIdBySdiId(SDIMusicScreensTestSupport.db(), 5021, 0);
        SDIMusicScreensTestSupport.startPlayerService();
        // The device track plays first, then the locker track, so next moves from one to the
        // other.
        SDIApplication.getObjectGraph().get(SDIPlayerServiceLauncher.class).playTracks(new long[]{device[0], milestone}, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        idle();
        final SDIMusicPlayerActivity player = Robolectric.buildActivity(SDIMusicPlayerActivity.class).setup().get();
        idle();
        // For the device track only the wishlist entry is offered.
        assertEquals(Arrays.asList("Add to wishlist"), overflowItems(player));

        player.findViewById(R.id.next_track_imagebutton).performClick();
        idle();
        assertEquals("Milestone", playerModel().getCurrentItem().getTrackTitle());
        // For the locker track Share is offered as well.
        assertEquals(Arrays.asList("Add to wishlist", "Share"), overflowItems(player));
    }
}
