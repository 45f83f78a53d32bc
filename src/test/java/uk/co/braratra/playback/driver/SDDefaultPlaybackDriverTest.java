/*
 * Checks that SDDefaultPlaybackDriver turns playback events into transport calls on a player
 * through SDDefaultMusicPlayerDirector. The player records each call, and its queue is a real
 * SDDefaultMusicQueue running on its own message thread. Each recorded call carries the queue's
 * selected index at that moment, so the log shows both the order of the calls and when the
 * selection moved.
 */
package uk.co.braratra.playback.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicPlaybackDriver;
import uk.co.braratra.playback.SDMusicPlayer;
import uk.co.braratra.playback.SDMusicPlayerReader;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.SDMusicQueueRemote;
import uk.co.braratra.playback.director.SDDefaultMusicPlayerDirector;
import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.future.SDImmediateFuture;
import uk.co.braratra.playback.logger.SDEmptyLogger;
import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.playback.queue.SDDefaultMusicQueue;
import uk.co.braratra.playback.queue.SDDefaultMusicQueueTest;
import uk.co.braratra.playback.queue.SDDefaultMusicQueueTest.Track;
import uk.co.braratra.playback.source.SDListMusicSource;
import uk.co.braratra.playback.thread.SDImmediateMessageHandler;
import uk.co.braratra.playback.thread.SDMessageHandler;
import uk.co.braratra.playback.thread.SDPlainMessageThread;

public class SDDefaultPlaybackDriverTest {

    /**
     * The thread is started as this field is set, before the queue built on it below; tearDown
     * quits it.
     */
    private final SDPlainMessageThread thread = new SDPlainMessageThread("queue").startThread();
    private final SDDefaultMusicQueue<SDListMusicSource<Track, SDMusicItemDataProvider>, Track, SDMusicItemDataProvider> queue = new SDDefaultMusicQueue<>(thread);
    /**
     * Each entry is the call name, a space and the selected index, such as "seek0 1" for a seek to
     * 0 while item 1 is selected.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Records the transport calls that reach it; its queue is a real one.
     */
    private final SDMusicPlayer<SDListMusicSource<Track, SDMusicItemDataProvider>, Track, SDMusicItemDataProvider, SDMusicPlaybackDriver<Track, SDMusicItemDataProvider, Exception>, Exception> player =
            new SDMusicPlayer<SDListMusicSource<Track, SDMusicItemDataProvider>, Track, SDMusicItemDataProvider, SDMusicPlaybackDriver<Track, SDMusicItemDataProvider, Exception>, Exception>() {
                private SDFuture<Void, PlayerModificationException> record(String call) {
                    calls.add(call + " " + queue.getSnapshot().getSelectedIndex());
                    // Every transport call reports success at once, with a null result.
                    return new SDImmediateFuture<Void, PlayerModificationException>().setNullResult();
                }

                public SDMusicQueueRemote<SDListMusicSource<Track, SDMusicItemDataProvider>, Track, SDMusicItemDataProvider> getQueue() {
                    return queue;
                }

                public SDFuture<Void, PlayerModificationException> play() {
                    return record("play");
                }

                public SDFuture<Void, PlayerModificationException> pause() {
                    return record("pause");
                }

                public SDFuture<Void, PlayerModificationException> seekTo(long position) {
                    return record("seek" + position);
                }

                public SDFuture<Void, PlayerModificationException> setVolume(float volume) {
                    return record("volume");
                }

                public SDFuture<Void, PlayerModificationException> release() {
                    return record("release");
                }

                public float getVolume() {
                    return 1;
                }

                public int getPosition() {
                    return 0;
                }

                // Listeners are not kept and volume and position are fixed, so nothing reaches the
                // director from the player itself.
                public void addMusicPlayerListener(SDMusicPlayerReader.MusicPlayerListener listener) {
                }

                public boolean removeMusicPlayerListener(SDMusicPlayerReader.MusicPlayerListener listener) {
                    return false;
                }

                public void addPlaybackListener(SDMusicPlayerReader.PlaybackListener<? super SDMusicItemDataProvider> listener) {
                }

                public boolean removePlaybackListener(SDMusicPlayerReader.PlaybackListener<? super SDMusicItemDataProvider> listener) {
                    return false;
                }
            };

    private final SDDefaultPlaybackDriver<Track, SDMusicItemDataProvider, Exception> driver = new SDDefaultPlaybackDriver<>(new SDDefaultPlaybackDriver.Dependencies() {
        public SDLogger getLogger() {
            return new SDEmptyLogger();
        }

        public SDMessageHandler getMessageHandler() {
            return new SDImmediateMessageHandler();
        }
    });

    @After
    public void tearDown() {
        // Each test gets a new instance with its own thread, so quitting it here keeps threads
        // from piling up across tests.
        thread.quit();
    }

    @Test
    public void drivesThePlayerThroughTheDirectorOnEachEvent() {
        final SDDefaultMusicPlayerDirector<SDListMusicSource<Track, SDMusicItemDataProvider>, Track, SDMusicItemDataProvider> director = new SDDefaultMusicPlayerDirector<>(player);
        // The two-track source is set and awaited before any event, so index 1 exists for the
        // moves below.
        SDDefaultMusicQueueTest.await(queue.setSource(SDDefaultMusicQueueTest.source("t0", "t1")));

        SDDefaultMusicQueueTest.await(driver.onSelectedItemChanged(director, 0));
        SDDefaultMusicQueueTest.await(driver.onPlaybackComplete(director, 0));
        SDDefaultMusicQueueTest.await(driver.onPlaybackError(director, new Exception("codec"), 1));
        // Trace: selecting item 0 seeks to 0. Completing item 0 pauses while 0 is selected, then
        // the selection moves to 1 before the seek and the play. The error on item 1 seeks to 0
        // again, still on item 1.
        assertEquals("[seek0 0, pause 0, seek0 1, play 1, seek0 1]", calls.toString());

        // there is nothing after the last item, and the queue's refusal reaches the caller
        try {
            // The queue refuses to move past item 1, so the future fails with a
            // PlayerModificationException, which await throws as the cause of a RuntimeException.
            SDDefaultMusicQueueTest.await(driver.onPlaybackComplete(director, 1));
            fail("moved past the end");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof SDMusicPlayerRemote.PlayerModificationException);
        }
        // There are still five calls, so the refused move sent nothing to the player.
        assertEquals(5, calls.size());
    }
}
