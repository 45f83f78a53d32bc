/*
 * Exercises the watch remote-control agent end to end under Robolectric, with each test starting
 * from a connected watch. The shared setup starts the player service on a three-track queue,
 * attaches a simulated peer and has it request a connection from the agent. Tests then act as the
 * watch: fromWatch sends JSON command bytes on the agent's channel, and toWatch and awaitToWatch
 * read back the JSON messages the peer received, picked out by their "command" field. They cover
 * state and queue queries, player commands, playlist transfers with and without a cancel, and
 * losing and regaining the peer. The peer is detached after every test, so the next setup attaches
 * it fresh.
 */
package uk.co.braratra.android.library.service.remoteservice.gear2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.database.job.playlist.SDICreatePlaylistJob;
import uk.co.braratra.android.library.eo.service.job.SDISendPlaylistToGearJob;
import uk.co.braratra.android.library.service.SDIPlayerServiceTestCase;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.service.remoteservice.SDIRemoteControl;
import uk.co.braratra.android.library.service.remoteservice.SDIRemoteControlService;
import uk.co.braratra.android.library.service.remoteservice.SDITransferPlaylistService;

@RunWith(RobolectricTestRunner.class)
public class SDIGear2RemoteControlServiceTest extends SDIPlayerServiceTestCase {

    /**
     * Shared by all tests and used only to parse the bytes the peer received into trees.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * One peer per test instance; its received messages and files pile up over the whole test, so
     * readers filter by command rather than take the newest entry.
     */
    private final SAPeerAgent mWatch = new SAPeerAgent("gear-1", "Music", 64 * 1024);
    /**
     * Track ids in queue order One, Two, Three; the playlist tests choose tracks from this array
     * by index.
     */
    private long[] mIds;
    private SDIGear2RemoteControlService mAgent;

    /**
     * A queue of three playing tracks, and a watch connected as the accessory framework connects
     * it: the framework starts the agent service, and the watch asks it for a connection.
     */
    @Before
    public void connectWatch() throws Exception {
        mIds = addDeviceTracks("One", "Two", "Three");
        startService();
        mLauncher.playTracks(mIds, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        // Gives the player time to start, so the first player_state reply reports "playing".
        idleFor(1000);

        // The peer is attached before the connection request, so the agent finds it in reach; the
        // last test shows connect failing when no peer is attached.
        SAAgent.attachPeerAgent(mWatch);
        mAgent = Robolectric.buildService(SDIGear2RemoteControlService.class).create().get();
        // Any bindService to the agent's component then gets the binder of this same agent
        // instance.
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, SDIGear2RemoteControlService.class), mAgent.onBind(new Intent()));
        // idle runs the main-looper work that the connection request queued, so the watch is
        // connected once setup returns.
        mAgent.onServiceConnectionRequested(mWatch);
        idle();
    }

    @After
    public void detachWatch() {
        SAAgent.detachPeerAgent(mWatch);
    }

    private void fromWatch(final String json) {
        // A failed send, such as one made with no connection, fails the test here instead of
        // surfacing later as a wait that times out.
        assertTrue(mWatch.sendToPhone(SDIGear2RemoteControlService.CHANNEL_ID, json.getBytes()));
    }

    /**
     * Re-reads everything the peer has received on each call and keeps arrival order, so the last
     * match is the newest message.
     */
    private List<JsonNode> toWatch(final String command) throws IOException {
        final List<JsonNode> messages = new ArrayList<>();
        for (final byte[] data : mWatch.getReceivedData()) {
            final JsonNode message = JSON.readTree(data);
            if (command.equals(message.path("command").asText())) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * @return The last message of the command the watch received, once it has one.
     */
    private JsonNode awaitToWatch(final String command) {
        // The IOException is turned into an AssertionError because the polled lambda cannot throw
        // a checked exception.
        await(() -> {
            try {
                return !toWatch(command).isEmpty();
            } catch (final IOException e) {
                throw new AssertionError(e);
            }
        });
        try {
            final List<JsonNode> messages = toWatch(command);
            // If the watch has received two player_state replies, for example, the second one is
            // returned.
            return messages.get(messages.size() - 1);
        } catch (final IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theWatchGetsThePlayerStateAndQueueAndDrivesThePlayer() throws Exception {
        fromWatch("{\"command\":\"player_state\",\"message_id\":7}");
        final JsonNode state = awaitToWatch("player_state");
        // The reply must carry back the message_id of the request, 7 here.
        assertEquals(7, state.path("message_id").asInt());
        assertEquals("playing", state.path("details").path("state").asText());
        assertEquals("One", state.path("details").path("current_track").path("title").asText());
        // The queue started at index 0 ("One"), so the next track is "Two".
        assertEquals("Two", state.path("details").path("next_track").path("title").asText());

        fromWatch("{\"command\":\"current_play_queue_state\"}");
        final JsonNode queue = awaitToWatch("current_play_queue_state").path("details");
        assertEquals(3, queue.path("play_queue_size").asInt());
        // Track indexes are zero-based, so path(2) is the third track, "Three".
        assertEquals("Three", queue.path("tracks").path(2).path("title").asText());

        // its commands drive the player, and it hears of the change
        fromWatch("{\"command\":\"navigate_to_next_track\"}");
        idleFor(1000);
        assertEquals("Two", playerModel().getCurrentItem().getTrackTitle());
        fromWatch("{\"command\":\"pause_player\"}");
        idle();
        assertFalse(playerModel().isPlaying());
        // Pausing must also push a state-change message to the watch without the watch asking for
        // it.
        awaitToWatch("on_current_player_state_change");
        // Index 2 is "Three"; jumping there also resumes play, as the isPlaying check after the
        // earlier pause shows.
        fromWatch("{\"command\":\"navigate_to_track\",\"details\":{\"track_index\":2}}");
        idleFor(1000);
        assertEquals("Three", playerModel().getCurrentItem().getTrackTitle());
        assertTrue(playerModel().isPlaying());
    }

    @Test
    public void aPlaylistTransferSendsThePlaylistAndItsTracks() throws Exception {
        // The playlist holds the first and third tracks, so the watch should get "One" then
        // "Three".
        new SDICreatePlaylistJob(mApp).createPlaylist("Watch Mix", new long[]{mIds[0], mIds[2]});
        mServed.put(SDITransferPlaylistService.class, null);

        assertTrue(SDISendPlaylistToGearJob.startPlaylistTransfer(mApp, SDIPlaylist.findByName("Watch Mix").getId()));
        final JsonNode playlist = awaitToWatch("playlist").path("details");
        assertEquals("Watch Mix", playlist.path("name").asText());
        assertEquals("One", playlist.path("tracks").path(0).path("title").asText());
        assertEquals("Three", playlist.path("tracks").path(1).path("title").asText());

        // the watch tells its free space; the track files follow
        awaitToWatch("send_available_storage_space");
        fromWatch("{\"command\":\"available_storage_space\",\"details\":{\"total_bytes\":1000000,\"free_bytes\":500000}}");
        await(() -> !SDIApplication.getApplicationModel().isPlaylistTransferRunning());
        // One file per playlist track, so two.
        assertEquals(2, mWatch.getReceivedFiles().size());
        // The result notification is looked up by the tag "SDITransferPlaylist" and id 0.
        final Notification done = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("SDITransferPlaylist", 0);
        assertEquals(mApp.getString(R.string.gear_playlist_transfer_success), done.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(done.getSmallIcon());
    }

    @Test
    public void aCancelledPlaylistTransferSendsNoMoreTracks() throws Exception {
        // All three tracks are used so a cancel can land with some tracks sent and some not.
        new SDICreatePlaylistJob(mApp).createPlaylist("Watch Mix", mIds);
        mServed.put(SDITransferPlaylistService.class, null);
        assertTrue(SDISendPlaylistToGearJob.startPlaylistTransfer(mApp, SDIPlaylist.findByName("Watch Mix").getId()));
        awaitToWatch("send_available_storage_space");
        fromWatch("{\"command\":\"available_storage_space\",\"details\":{\"total_bytes\":1000000,\"free_bytes\":500000}}");
        shadowOf(Looper.getMainLooper()).idle();

        // a track is on its way (its result waits for the main looper) when the user cancels
        for (int i = 0; i < 2000 && mWatch.getReceivedFiles().isEmpty(); i++) {
            Thread.sleep(5);
        }
        Thread.sleep(200);
        final int sent = mWatch.getReceivedFiles().size();
        mApp.startService(new Intent(mApp, SDITransferPlaylistService.class).setAction("action_cancel_transfer"));
        idle();

        // Between one and two of the three tracks went out before the cancel.
        assertTrue(sent > 0 && sent < mIds.length);
        // The count must not rise after the cancel has been handled.
        assertEquals(sent, mWatch.getReceivedFiles().size());
        assertFalse(SDIApplication.getApplicationModel().isPlaylistTransferRunning());
    }

    @Test
    public void theRemoteControlServiceLosesFindsAndConnectsTheWatch() {
        // The static remote control is read through the agent instance.
        final SDIRemoteControl remote = mAgent.sRemoteControl;
        final List<String> heard = new ArrayList<>();
        remote.addListener(new SDIRemoteControlService.DefaultRemoteControlListener() {
            @Override
            public void onFinished() {
                heard.add("connected");
            }

            @Override
            public void onError() {
                heard.add("error");
            }

            @Override
            public void onStopped() {
                heard.add("stopped");
            }
        });
        assertTrue(remote.isConnected());
        assertTrue(SDIApplication.getApplicationModel().isGearConnected());

        // Losing the peer must clear the connection both in the remote control and in the
        // application model.
        SAAgent.detachPeerAgent(mWatch);
        idle();
        assertFalse(remote.isConnected());
        assertFalse(SDIApplication.getApplicationModel().isGearConnected());

        // no watch in reach, then one
        remote.connect();
        idle();
        SAAgent.attachPeerAgent(mWatch);
        remote.connect();
        idle();
        // "stopped" comes from the lost connection, "error" from the connect with no peer, and
        // "connected" (onFinished) from the successful one.
        assertEquals(List.of("stopped", "error", "connected"), heard);
        assertTrue(remote.isConnected());
        // A command after reconnecting proves the command channel works again.
        fromWatch("{\"command\":\"pause_player\"}");
        idle();
        assertFalse(playerModel().isPlaying());
    }
}
