/*
 * Tests the play queue screen against the player service. Three scanned device tracks are queued,
 * and the queue fragment's list must show them in order. A drag from the first row's handle,
 * released over the third row, must move that track to the end in both the service's queue and the
 * list. The clear menu item must empty the queue and finish the screen.
 */
package uk.co.braratra.android.library.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.playQueueTitles;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.rowTexts;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.SDIMusicPlayQueueActivity;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SDIMusicPlayQueueFragmentTest {

    static {
        SDITestServer.start();
    }

    /**
     * Touches the list at the row's drag handle.
     */
    private static void touch(final ListView list, final int action, final View row) {
        // The event lands 2 px in from the row's right edge, at its vertical middle. The row's
        // right and top are relative to the list, so the point is already in the list's
        // coordinates.
        list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, row.getRight() - 2, row.getTop() + row.getHeight() / 2f, 0));
    }

    @Test
    public void queueIsListedReorderedByDragAndCleared() throws Exception {
        final long[] tracks = SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain", "Road Song", "Radio");
        SDIMusicScreensTestSupport.startPlayerService();
        SDIApplication.getObjectGraph().get(SDIPlayerServiceLauncher.class).playTracks(tracks, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        idle();
        final SDIMusicPlayQueueActivity queue = Robolectric.buildActivity(SDIMusicPlayQueueActivity.class).setup().get();
        idle();
        final ListView list = ((SDIMusicPlayQueueFragment) queue.getSupportFragmentManager().findFragmentById(R.id.list_fragment)).getListView();
        assertEquals(Arrays.asList("Rain", "Road Song", "Radio"), rowTexts(list));

        // A down on row 0 and an up on row 2, with no moves between, drags Rain from position 0 to
        // position 2, so the order becomes Road Song, Radio, Rain.
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0));
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(2));
        idle();
        // playQueueTitles reads the service's queue, so the drop reached the player and not just
        // the adapter.
        assertEquals(Arrays.asList("Road Song", "Radio", "Rain"), playQueueTitles());
        assertEquals(Arrays.asList("Road Song", "Radio", "Rain"), rowTexts(list));

        shadowOf(queue).clickMenuItem(R.id.clear_play_queue);
        idle();
        assertEquals(Arrays.asList(), playQueueTitles());
        // With the queue empty there is nothing to show, and the screen finishes.
        assertTrue(queue.isFinishing());
    }
}
