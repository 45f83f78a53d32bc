/*
 * Checks that selecting a cast route moves playback from the local player to the cast device and
 * that the launcher's pause, skip and stop commands reach it, and that losing the device leaves
 * the queue here, paused, and playable locally again. Setup plays a two-track queue locally and
 * adds a media router route whose extras carry a CastDevice and whose category is the cast
 * category for the configured application id; teardown reselects the default route and removes the
 * added one. Local and remote streams are compared by path and query only, while the local
 * player's data source is compared by full url.
 */
package uk.co.braratra.android.library.service.playerservice.remote.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.service.SDIPlayerServiceTestCase;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

@RunWith(RobolectricTestRunner.class)
public class SDIChromecastMediaPlayerTest extends SDIPlayerServiceTestCase {

    /**
     * @return The local stream server's path and query of the queued track (the receiver reaches
     * the server at this device's network address).
     */
    private String streamPath(final String title) {
        // URI.create throws a NullPointerException when no queued track has the title, since
        // streamUrl then returns null.
        final URI local = URI.create(streamUrl(title));
        return local.getPath() + "?" + local.getQuery();
    }

    /**
     * Returns the stream url of the first queued item with the title, or null; an IOException
     * fails the test as an AssertionError so callers need not declare it.
     */
    private String streamUrl(final String title) {
        for (final SDIPlayableItem item : playerModel().getPlayQueue()) {
            if (title.equals(item.getTrackTitle())) {
                try {
                    return item.getStreamUrl(mApp);
                } catch (final IOException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    /**
     * Reads the content id of the media the cast manager's remote player has loaded, reduced to
     * path and query like the local overload.
     */
    private static String streamPath(final VideoCastManager cast) {
        final URI loaded = URI.create(cast.getRemoteMediaPlayer().getMediaInfo().getContentId());
        return loaded.getPath() + "?" + loaded.getQuery();
    }

    /**
     * Built when each test instance is created; the tests read its connection and playback state
     * after selecting the route.
     */
    private final VideoCastManager mCast = VideoCastManager.initialize(null, null);
    private MediaRouter mRouter;
    private MediaRouter.RouteInfo mRoute;

    /**
     * A queue of two tracks plays here; a cast device shows up.
     */
    @Before
    public void findCastDevice() throws Exception {
        final long[] ids = addDeviceTracks("One", "Two");
        startService();
        mLauncher.playTracks(ids, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        idleFor(1000);

        // The route's category must be built from the same application id as the app's runtime
        // config, or the route is not one the cast code looks for.
        final String appId = SDIApplication.getObjectGraph().get(SDIRuntimeConfig.class).getCastApplicationId();
        mRouter = MediaRouter.getInstance(mApp);
        final Bundle extras = new Bundle();
        // Writes the device into the route's extras, where the cast side reads it when the route
        // is selected.
        new CastDevice("cast-1", "Living Room").putInBundle(extras);
        mRoute = mRouter.addRoute("cast-1", "Living Room", Collections.singletonList(CastMediaControlIntent.categoryForCast(appId)), extras);
    }

    @After
    public void loseCastDevice() {
        // The default route is selected before the added route is removed, so the next test does
        // not start with it still selected.
        mRouter.selectRoute(mRouter.getDefaultRoute());
        mRouter.removeRoute(mRoute);
        idle();
    }

    @Test
    public void castingMovesPlaybackToTheDeviceAndTheControlsReachIt() throws Exception {
        // the user picks the device
        mRoute.select();
        idleFor(1000);

        // After selection the remote plays track One while the local media player is gone, yet the
        // player model still reports playing.
        assertTrue(mCast.isConnected());
        assertEquals(streamPath("One"), streamPath(mCast));
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, mCast.getPlaybackStatus());
        assertNull(currentMediaPlayer());
        assertTrue(playerModel().isPlaying());

        // Pausing through the launcher must pause the remote and clear the model's playing flag.
        mLauncher.setPlaying(false);
        idle();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, mCast.getPlaybackStatus());
        assertFalse(playerModel().isPlaying());
        // The skip loads track Two on the device and keeps it playing.
        mLauncher.skipToNext(true, true, false);
        idleFor(1000);
        assertEquals(streamPath("Two"), streamPath(mCast));
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, mCast.getPlaybackStatus());
        mLauncher.stopPlayer();
        idle();
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, mCast.getPlaybackStatus());
    }

    @Test
    public void whenTheDeviceGoesAwayTheQueueStaysHerePaused() {
        mRoute.select();
        idleFor(1000);
        mLauncher.skipToNext(true, true, false);
        idleFor(1000);

        // Passing a null device stands for the cast device going away.
        mCast.onDeviceSelected(null, null);
        idleFor(1000);
        assertEquals("Two", playerModel().getCurrentItem().getTrackTitle());
        assertFalse(playerModel().isPlaying());
        mLauncher.setPlaying(true);
        idleFor(1000);
        // Resuming here plays Two from its full local stream url through the local media player.
        assertEquals(DataSource.toDataSource(streamUrl("Two")), currentMediaPlayer().getDataSource());
    }
}
