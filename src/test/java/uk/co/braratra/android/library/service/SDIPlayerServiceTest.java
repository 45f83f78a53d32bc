/*
 * Drives the player service end to end through its launcher. The base class supplies device
 * tracks, the test server, and idle and idleFor, which run the service's threads and advance time.
 * Every shadow media player reports a 200 s track, so an idleFor of 100 s or 201 s carries
 * playback past the middle or past the end. The tests cover queue navigation, repeat and shuffle,
 * audio focus, the foreground notification, restoring the queue after the service is destroyed,
 * streaming a locker track, queue edits, Last.fm scrobbling, the wake lock, and handing playback
 * to a remote route.
 */
package uk.co.braratra.android.library.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.lastfm.SDILastFmHelper;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.service.playerservice.remote.caskeid.SDICaskeidMediaPlayer;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

@RunWith(RobolectricTestRunner.class)
public class SDIPlayerServiceTest extends SDIPlayerServiceTestCase {

    /**
     * Reads the current track from the shared player model, which the service updates.
     */
    private String current() {
        return playerModel().getCurrentItem().getTrackTitle();
    }

    @Test
    public void playsAQueueOfDeviceTracks() throws Exception {
        final long[] ids = addDeviceTracks("One", "Two", "Three");
        startService();
        mLauncher.playTracks(ids, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        // A second of looper time lets the first track be prepared and started.
        idleFor(1000);

        // the first track plays, from the local stream server
        assertEquals(3, playerModel().getPlayQueueSize());
        assertEquals("One", current());
        assertTrue(playerModel().isPlaying());
        final String url = playerModel().getCurrentItem().getStreamUrl(mApp);
        // The player was handed the stream URL, not the file path.
        assertEquals(DataSource.toDataSource(url), currentMediaPlayer().getDataSource());
        try (InputStream in = new URL(url).openStream()) {
            // These are the four bytes addDeviceTracks wrote to the track's file, served back
            // through the stream URL.
            assertArrayEquals(new byte[]{1, 2, 3, 4}, in.readAllBytes());
        }

        mLauncher.skipToNext(true, true, false);
        idleFor(1000);
        assertEquals("Two", current());
        mLauncher.skipToPrevious(true, true);
        idleFor(1000);
        assertEquals("One", current());
        mLauncher.seekTo(0.5f);
        idleFor(1000);
        // Half of the 200 s track is 100 s, plus the 1 s idled after the seek, giving about 101 s,
        // within a 1 s tolerance.
        assertEquals(101_000, playerModel().getPlaybackPosition(), 1000);
        mLauncher.setPlaying(false);
        // Only idle: no time passes, so the pause cannot be confused with the track ending.
        idle();
        assertFalse(playerModel().isPlaying());
        mLauncher.setPlaying(true);
        idle();
        assertTrue(playerModel().isPlaying());

        // completion moves on to the next track
        idleFor(100_000);
        assertEquals("Two", current());
        assertTrue(playerModel().isPlaying());

        // repeat one plays the same track again; repeat all wraps from the last to the first
        mLauncher.setRepeatMode(SDIPlayerServiceUtil.RepeatMode.REPEAT_ONE);
        // 201 s is longer than one track, so the track completes once and, with repeat one, starts
        // again.
        idleFor(201_000);
        assertEquals("Two", current());
        mLauncher.setRepeatMode(SDIPlayerServiceUtil.RepeatMode.REPEAT_ALL);
        // Index 2 is "Three", the last track, so the skip next wraps round to "One".
        mLauncher.playAtIndex(2, true, true);
        mLauncher.skipToNext(true, true, false);
        idleFor(1000);
        assertEquals("One", current());

        // shuffle keeps the current track and visits the others once each
        mLauncher.setRepeatMode(SDIPlayerServiceUtil.RepeatMode.REPEAT_OFF);
        mLauncher.toggleShuffle();
        idle();
        assertTrue(playerModel().isShuffling());
        final Set<String> visited = new HashSet<>();
        // Three skips with repeat off leave only "Two" and "Three" in the set, so "One", the track
        // that was current when shuffle began, is never visited again.
        for (int i = 0; i < 3; i++) {
            mLauncher.skipToNext(true, true, false);
            idleFor(1000);
            visited.add(current());
        }
        assertEquals(Set.of("Two", "Three"), visited);

        mLauncher.stopPlayer();
        idle();
        assertFalse(playerModel().isPlaying());
        // Stopping leaves the player in the PAUSED state.
        assertEquals(SDIPlayerServiceUtil.PlayerState.PAUSED, playerModel().getPlayerState());
    }

    @Test
    public void followsAudioFocusDrivesTheNotificationAndReloadsTheQueue() throws Exception {
        final long[] ids = addDeviceTracks("One", "Two", "Three");
        // Kept in a variable because the service is made again later in the test.
        SDIPlayerService service = startService();
        mLauncher.playTracks(ids, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        idleFor(1000);

        // a loss of focus pauses; focus back within 30 s resumes, later it does not
        final AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // Five seconds in, well inside the 30 s window.
        idleFor(5000);
        assertFalse(playerModel().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertTrue(playerModel().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // 31 s passes the 30 s window, so regaining focus afterwards leaves playback paused.
        idleFor(31_000);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertFalse(playerModel().isPlaying());

        // the notification shows the track; its buttons drive the player
        mLauncher.setPlaying(true);
        idle();
        final Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification's remote views are inflated into a real view tree so its buttons can be
        // clicked and read.
        final View views = notification.contentView.apply(mApp, new FrameLayout(mApp));
        assertEquals("One", ((TextView) views.findViewById(R.id.track_title_textview)).getText().toString());
        views.findViewById(R.id.next_imagebutton).performClick();
        // The click's intent reaches the service through the base class's pumping in idleFor.
        idleFor(1000);
        assertEquals("Two", current());
        views.findViewById(R.id.pause_play_imagebutton).performClick();
        idle();
        assertFalse(playerModel().isPlaying());

        // the queue comes back, at the same track, when the service is made again
        mLauncher.seekTo(0.25f);
        idle();
        // Destroying the service is what makes it save the queue and position.
        mController.destroy();
        // the service saves as it ends, on a thread of its own
        await(() -> PreferenceManager.getDefaultSharedPreferences(mApp).getInt("seekpos", 0) == 50_000);
        // startService builds a fresh controller, so this is a new service instance reading what
        // was saved.
        service = startService();
        idleFor(1000);
        assertEquals(3, service.getPlayQueue().size());
        assertEquals("Two", service.getCurrentPlayableItem().getTrackTitle());
        assertEquals(50_000, service.mPlayer.getCurrentPosition(), 1000);
    }

    @Test
    public void streamsALockerTrackThroughTheLocalStreamServer() throws Exception {
        // Returns the library id of the locker track whose shop id is 5021.
        final long trackId = signInAndSyncLocker("bob@example.com", "bob-pass", 5021);
        startService();
        mLauncher.playTracks(new long[]{trackId}, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        idleFor(1000);

        assertTrue(playerModel().isPlaying());
        final String url = playerModel().getCurrentItem().getStreamUrl(mApp);
        assertEquals(DataSource.toDataSource(url), currentMediaPlayer().getDataSource());
        // The stream URL points at the local stream server on the loopback address, not at the
        // shop.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        // off wifi the track streams in the lowest stream format (55)
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(SERVER.getAudio(5021, 55), in.readAllBytes());
        }
    }

    @Test
    public void queueEditsKeepTheCurrentTrackPlaying() throws Exception {
        final long[] ids = addDeviceTracks("One", "Two", "Three", "Four");
        startService();
        // Starts at index 1, so "Two" plays.
        mLauncher.playTracks(ids, new SDIPlayerServiceUtil.QueueParams(1, true, true));
        idleFor(1000);
        // Kept to check that the queue edits do not replace the player.
        final ShadowMediaPlayer playing = currentMediaPlayer();

        // Moving "Two" from 1 to 3 gives One, Three, Four, Two; removing index 0 then gives Three,
        // Four, Two, with the current track at index 2.
        mLauncher.moveQueueItem(1, 3);
        mLauncher.removeQueueItem(0);
        idle();
        assertEquals(List.of("Three", "Four", "Two"), titles());
        assertEquals(2, playerModel().getCurrentIndex());
        assertEquals("Two", current());
        // The same player instance is still started, so the track was not prepared again.
        assertEquals(playing, currentMediaPlayer());

        // the current track removed: the one taking its place plays; previous within 3 s goes back
        mLauncher.moveQueueItem(2, 0);
        mLauncher.removeQueueItem(0);
        idleFor(1000);
        assertEquals("Three", current());
        assertTrue(playerModel().isPlaying());
        mLauncher.skipToNext(true, true, false);
        idleFor(1000);
        // About 1 s into "Four", under the 3 s limit, so this goes back to "Three".
        mLauncher.skipToPreviousOrRestart();
        idleFor(1000);
        assertEquals("Three", current());

        // later it restarts the track
        idleFor(10_000);
        mLauncher.skipToPreviousOrRestart();
        idleFor(1000);
        assertEquals("Three", current());
        // After the restart, 1 s was idled, so the position is about 1 s.
        assertEquals(1000, playerModel().getPlaybackPosition(), 1000);
    }

    @Test
    public void tracksPlayedToTheEndAreScrobbledWhileScrobblingIsOn() throws Exception {
        // signed in to Last.fm in the settings, "Scrobble to Last.fm" off
        assertEquals(Integer.valueOf(0), SDILastFmHelper.authenticateUser(mApp, "annfm", "ann-fm-pass"));
        // commit writes synchronously, so the service reads the new value at once.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("pref_scrobbling", false).commit();
        // Registered with a null controller so the base class builds the service only if the app
        // starts it; a value still null later proves it was never started.
        mServed.put(SDIServerJobUtil.SendLastFmScrobblesIntentService.class, null);
        final int before = SERVER.getRecords("scrobble").size();
        final long[] ids = addDeviceTracks("One", "Two");
        startService();
        playToTheEnd(ids);
        // Null means the app never started the scrobble-sending service while scrobbling was off.
        assertNull(mServed.get(SDIServerJobUtil.SendLastFmScrobblesIntentService.class));

        // on: the two tracks played reach Last.fm
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("pref_scrobbling", true).commit();
        playToTheEnd(ids);
        // The served service sends the scrobbles asynchronously, so the test waits for two new
        // records on the server.
        await(() -> SERVER.getRecords("scrobble").size() == before + 2);
        final List<JsonNode> scrobbles = SERVER.getRecords("scrobble").subList(before, before + 2);
        assertEquals("One", scrobbles.get(0).path("track").asText());
        assertEquals("Two", scrobbles.get(1).path("track").asText());
        assertEquals("Test Album", scrobbles.get(1).path("album").asText());
        // The play timestamps are one 200 s track apart, within 2 s.
        assertEquals(200, scrobbles.get(1).path("timestamp").asLong() - scrobbles.get(0).path("timestamp").asLong(), 2);
    }

    /**
     * Plays the whole queue from the start: 1 s to begin, then 201 s for each of the two 200 s
     * tracks.
     */
    private void playToTheEnd(final long[] ids) {
        mLauncher.playTracks(ids, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        idleFor(1000);
        idleFor(201_000);
        idleFor(201_000);
        assertEquals(SDIPlayerServiceUtil.PlayerState.PLAYBACK_COMPLETED, playerModel().getPlayerState());
    }

    @Test
    public void holdsTheWakeLockWhilePlayingAndLetsItGo30SecondsAfterStop() throws Exception {
        final long[] ids = addDeviceTracks("One");
        final SDIPlayerService service = startService();
        mLauncher.playTracks(ids, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        idleFor(1000);
        // The wake lock is held as soon as playback starts.
        assertTrue(service.getWakeLock().isHeld());

        mLauncher.stopPlayer();
        // 31 s passes the 30 s delay after stopping.
        idleFor(31_000);
        assertFalse(service.getWakeLock().isHeld());
    }

    @Test
    public void aRemotePlaybackRouteMovesPlaybackToTheCaskeidPlayer() throws Exception {
        final long[] ids = addDeviceTracks("One", "Two");
        final SDIPlayerService service = startService();
        mLauncher.playTracks(ids, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        idleFor(1000);

        final MediaRouter router = MediaRouter.getInstance(mApp);
        // The route is added in the remote playback category, the kind the service moves playback
        // to.
        final MediaRouter.RouteInfo speaker = router.addRoute("speaker-1", "Kitchen Speaker", Collections.singletonList(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK), null);
        try {
            speaker.select();
            idleFor(1000);
            assertTrue(service.mPlayer instanceof SDICaskeidMediaPlayer);
            // No local shadow player is left started after the handover.
            assertNull(currentMediaPlayer());
        } finally {
            // The router is shared across the app, so the route is removed even when an assertion
            // above fails.
            router.removeRoute(speaker);
            idle();
        }
    }

    /**
     * Lists the track titles in the player model's queue order.
     */
    private List<String> titles() {
        final List<String> titles = new ArrayList<>();
        for (final SDIPlayableItem item : playerModel().getPlayQueue()) {
            titles.add(item.getTrackTitle());
        }
        return titles;
    }
}
