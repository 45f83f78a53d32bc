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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    private String streamPath(final String title) throws Exception {
        for (final SDIPlayableItem item : playerModel().getPlayQueue()) {
            if (title.equals(item.getTrackTitle())) {
                return URI.create(item.getStreamUrl(mApp)).getPath() + "?" + URI.create(item.getStreamUrl(mApp)).getQuery();
            }
        }
        return null;
    }

    private static String streamPath(final VideoCastManager cast) {
        final URI loaded = URI.create(cast.getRemoteMediaPlayer().getMediaInfo().getContentId());
        return loaded.getPath() + "?" + loaded.getQuery();
    }

    @Test
    public void castingMovesPlaybackToTheDeviceAndTheControlsReachIt() throws Exception {
        final long[] ids = addDeviceTracks("One", "Two");
        startService();
        mLauncher.playTracks(ids, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        idleFor(1000);

        // a cast device shows up and the user picks it
        final String appId = SDIApplication.getObjectGraph().get(SDIRuntimeConfig.class).getCastApplicationId();
        final VideoCastManager cast = VideoCastManager.initialize(mApp, null);
        final MediaRouter router = MediaRouter.getInstance(mApp);
        final Bundle extras = new Bundle();
        new CastDevice("cast-1", "Living Room").putInBundle(extras);
        final MediaRouter.RouteInfo route = router.addRoute("cast-1", "Living Room", Collections.singletonList(CastMediaControlIntent.categoryForCast(appId)), extras);
        try {
            route.select();
            idleFor(1000);

            assertTrue(cast.isConnected());
            assertEquals(streamPath("One"), streamPath(cast));
            assertEquals(MediaStatus.PLAYER_STATE_PLAYING, cast.getPlaybackStatus());
            assertNull(currentMediaPlayer());
            assertTrue(playerModel().isPlaying());

            mLauncher.setPlaying(false);
            idle();
            assertEquals(MediaStatus.PLAYER_STATE_PAUSED, cast.getPlaybackStatus());
            assertFalse(playerModel().isPlaying());
            mLauncher.skipToNext(true, true, false);
            idleFor(1000);
            assertEquals(streamPath("Two"), streamPath(cast));
            assertEquals(MediaStatus.PLAYER_STATE_PLAYING, cast.getPlaybackStatus());
            mLauncher.stopPlayer();
            idle();
            assertEquals(MediaStatus.PLAYER_STATE_IDLE, cast.getPlaybackStatus());
        } finally {
            router.selectRoute(router.getDefaultRoute());
            router.removeRoute(route);
            idle();
        }
    }
}
