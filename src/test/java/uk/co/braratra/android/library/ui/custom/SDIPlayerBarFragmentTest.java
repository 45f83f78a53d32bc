/*
 * Robolectric tests of the player bar. Each test scans a device album into the library, starts the
 * player service, queues the album through the launcher and only then builds a screen that shows
 * the bar, so the bar has a current track on first layout. The first test drives the bar on the
 * wishlist screen. Its pager shows the current track, its button pauses the service, and a fake
 * swipe moves playback to the next track. The second taps the bar on the music home screen and
 * expects the sliding player panel to expand. Player state is read back through the support
 * class's player model, after idling.
 */
package uk.co.braratra.android.library.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.playerModel;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.rowTexts;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;
import uk.co.braratra.android.library.ui.SDIMusicWishlistListActivity;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;

@RunWith(RobolectricTestRunner.class)
public class SDIPlayerBarFragmentTest {

    static {
        // The static block runs when the class loads, so the test server is up before the first
        // test starts.
        SDITestServer.start();
    }

    @Test
    public void barShowsTheTrackPausesAndASwipeSkips() throws Exception {
        final long[] tracks = SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain", "Road Song", "Radio");
        SDIMusicScreensTestSupport.startPlayerService();
        // The service gets the whole album before any screen exists; the assertions that follow
        // expect the first scanned track, Rain, to be current.
        SDIApplication.getObjectGraph().get(SDIPlayerServiceLauncher.class).playTracks(tracks, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        // Drains pending work so the service has taken the queue before the screen is built and
        // reads it.
        idle();
        final SDIMusicWishlistListActivity screen = Robolectric.buildActivity(SDIMusicWishlistListActivity.class).setup().get();
        idle();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        assertTrue(rowTexts(pager, R.id.track_textview).contains("Rain"));
        // a device track has no art: the bar shows the default cover
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.player_bar_cover_imageview)).getDrawable());

        screen.findViewById(R.id.play_pause_imagebutton).performClick();
        idle();
        // The click reaches the service, and the shared player model reads as paused once idle()
        // has run.
        assertFalse(playerModel().isPlaying());

        pager.beginFakeDrag();
        // Dragging left by 80% of the pager's width, which for a 400 px pager is -320 px, goes
        // past the halfway point, so endFakeDrag settles on the next page rather than snapping
        // back to the current one.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        // Advances the main looper's clock by a second so the page scroll finishes and any delayed
        // callback it posted runs before the model is read.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        idle();
        // The swipe moved playback from the first queued track to the second.
        assertEquals("Road Song", playerModel().getCurrentItem().getTrackTitle());
    }

    @Test
    public void aTapOnTheMusicHomesBarOpensThePlayer() throws Exception {
        final long[] tracks = SDIMusicScreensTestSupport.scanDeviceAlbum("Lee Marsh", "Home Tapes", "Rain");
        SDIMusicScreensTestSupport.startPlayerService();
        SDIApplication.getObjectGraph().get(SDIPlayerServiceLauncher.class).playTracks(tracks, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        idle();
        final SDIMusicMainActivity home = Robolectric.buildActivity(SDIMusicMainActivity.class).setup().get();
        idle();

        final View pager = home.findViewById(R.id.pager);
        final long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point (10, 10) form a tap, not a drag or a long
        // press.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Lets the panel finish sliding before its state is checked.
        SDIMusicScreensTestSupport.settle(home);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, ((SlidingUpPanelLayout) home.findViewById(R.id.player_sliding_layout)).getPanelState());
    }
}
