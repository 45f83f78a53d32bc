/*
 * Checks the media browser service as a car's browser sees it: a three-track queue plays and a
 * two-track playlist exists, then the service is built, its binder is registered for its
 * component, and a MediaBrowser connects to it. The browse helper subscribes to a folder and
 * stores the delivered children in a map, and mediaId reads that same map, so a folder must be
 * browsed before any of its children's ids can be looked up. Playback is then driven through the
 * session's own callback stub, reached by reflection, to check that a chosen playlist track and a
 * voice search each start playing.
 */
package uk.co.braratra.android.library.service.auto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.browse.MediaBrowser;
import android.media.session.ISessionCallback;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Process;
import android.service.media.MediaBrowserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.braratra.android.library.eo.database.job.playlist.SDICreatePlaylistJob;
import uk.co.braratra.android.library.service.SDIPlayerServiceTestCase;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SDIMediaBrowserServiceTest.ShadowWallpaper.class)
public class SDIMediaBrowserServiceTest extends SDIPlayerServiceTestCase {

    /**
     * The wallpaper of a car screen's size. Robolectric's own wallpaper shadow needs a class that
     * this Android version lacks.
     */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {

        @Implementation
        protected int getDesiredMinimumWidth() {
            return 1080;
        }
    }

    /**
     * Children by parent id, filled only by subscription callbacks; a later subscription to the
     * same parent replaces its entry, and a parent never browsed has no entry at all.
     */
    private final Map<String, List<MediaBrowser.MediaItem>> mChildren = new HashMap<>();

    /**
     * @return The titles of the folder's children, as the car's browser receives them.
     */
    private List<String> browse(final MediaBrowser browser, final String parentId) {
        // Children arrive asynchronously through the callback, keyed by the id the service
        // reports.
        browser.subscribe(parentId, new MediaBrowser.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(final String id, final List<MediaBrowser.MediaItem> children) {
                mChildren.put(id, children);
            }
        });
        // Lets the looper deliver the subscription; without it the map has no entry for the parent
        // and the loop below throws a NullPointerException.
        idle();
        final List<String> titles = new ArrayList<>();
        for (final MediaBrowser.MediaItem item : mChildren.get(parentId)) {
            titles.add(item.getDescription().getTitle().toString());
        }
        return titles;
    }

    /**
     * Returns the id of the first child of an already browsed parent whose title matches, or null
     * when none does; for example the root's "Play queue" child gives the id that is then browsed
     * for the queue's tracks.
     */
    private String mediaId(final String parentId, final String title) {
        for (final MediaBrowser.MediaItem item : mChildren.get(parentId)) {
            if (title.equals(item.getDescription().getTitle().toString())) {
                return item.getMediaId();
            }
        }
        return null;
    }

    /**
     * Passed as the calling package to each session callback below.
     */
    private static final String CAR = "com.google.android.projection.gearhead";

    /**
     * @return What the system calls the service's media session with when the car's controls are
     * used (Robolectric's media controllers do not reach a session).
     */
    private static ISessionCallback fromTheCar(final SDIMediaBrowserService service) {
        // Both lookups go by field name, so renaming either field in the service or the platform
        // session breaks this helper.
        final MediaSession session = ReflectionHelpers.getField(service, "mediaSession");
        return ReflectionHelpers.getField(session, "mCbStub");
    }

    @Test
    public void theCarBrowsesPlaylistsAndTheQueueAndPlaysWhatIsChosen() throws Exception {
        // Ids come back in the order given, so the playlist below holds Three then Two, the order
        // the last browse expects.
        final long[] ids = addDeviceTracks("One", "Two", "Three");
        new SDICreatePlaylistJob(mApp).createPlaylist("Car Mix", new long[]{ids[2], ids[1]});
        signIn("bob@example.com", "bob-pass");
        startService();
        mLauncher.playTracks(ids, new SDIPlayerServiceUtil.QueueParams(0, false, true));
        idle();

        // the car connects to the browser service as the system binds it
        final ComponentName component = new ComponentName(mApp, SDIMediaBrowserService.class);
        // The service is built directly, and its binder is registered for the component so the
        // MediaBrowser's bind reaches this instance.
        final SDIMediaBrowserService service = Robolectric.buildService(SDIMediaBrowserService.class).create().get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(component, service.onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE)));
        final MediaBrowser browser = new MediaBrowser(mApp, component, new MediaBrowser.ConnectionCallback(), null);
        browser.connect();
        idle();

        assertEquals(List.of("Playlists", "Play queue"), browse(browser, browser.getRoot()));
        // Works because the root was browsed just above, so mediaId can find the queue folder's
        // id.
        assertEquals(List.of("One", "Two", "Three"), browse(browser, mediaId(browser.getRoot(), "Play queue")));
        final String playlists = mediaId(browser.getRoot(), "Playlists");
        assertEquals(List.of("Car Mix"), browse(browser, playlists));
        final String carMix = mediaId(playlists, "Car Mix");
        assertEquals(List.of("Three", "Two"), browse(browser, carMix));

        // a playlist track chosen on the car's screen plays, with its playlist as the queue
        final ISessionCallback session = fromTheCar(service);
        // Choosing Two from the playlist replaces the queue with the playlist's two tracks, which
        // is why the queue size is 2 rather than 3; the wait gives playback time to start.
        session.onPlayFromMediaId(CAR, Process.myPid(), Process.myUid(), mediaId(carMix, "Two"), null);
        idleFor(1000);
        assertEquals("Two", playerModel().getCurrentItem().getTrackTitle());
        assertEquals(2, playerModel().getPlayQueueSize());

        // a voice search plays what it finds
        session.onPlayFromSearch(CAR, Process.myPid(), Process.myUid(), "One", new Bundle());
        idleFor(1000);
        assertEquals("One", playerModel().getCurrentItem().getTrackTitle());
    }
}
