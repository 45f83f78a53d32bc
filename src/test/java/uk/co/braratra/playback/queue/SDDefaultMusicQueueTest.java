/*
 * Tests SDDefaultMusicQueue, which gets a fresh SDPlainMessageThread for each test that is quit
 * afterwards, with sources made of named Track items. Each queue call returns an SDFuture that the
 * tests block on through await before reading the order and selection from a snapshot. The tests
 * cover joining several sources and selecting with and without wrap-around. They also cover moving
 * and hiding items, following items a source adds later, shuffling and unshuffling, and refusing
 * edits that do not fit the queue's current state.
 */
package uk.co.braratra.playback.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicQueue;
import uk.co.braratra.playback.SDMusicQueueReader;
import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.logger.SDEmptyLogger;
import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.playback.source.SDListMusicSource;
import uk.co.braratra.playback.thread.SDPlainMessageThread;

public class SDDefaultMusicQueueTest {

    /**
     * Track defines no equals, so each instance is a distinct item even when names repeat;
     * toString gives the name so order() can print it.
     */
    public static final class Track implements SDMusicItem<SDMusicItemDataProvider> {
        final String name;

        Track(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private SDPlainMessageThread thread;
    private SDDefaultMusicQueue<SDListMusicSource<Track, SDMusicItemDataProvider>, Track, SDMusicItemDataProvider> queue;

    @Before
    public void setUp() {
        thread = new SDPlainMessageThread("queue").startThread();
        queue = new SDDefaultMusicQueue<>(thread);
    }

    @After
    public void tearDown() {
        thread.quit();
    }

    /**
     * Wraps each name in a new Track and puts them, in argument order, into an SDListMusicSource
     * whose dependencies supply an SDEmptyLogger.
     */
    public static SDListMusicSource<Track, SDMusicItemDataProvider> source(String... names) {
        final List<Track> tracks = new ArrayList<>();
        for (String name : names) {
            tracks.add(new Track(name));
        }
        return new SDListMusicSource<>(new SDListMusicSource.Dependencies() {
            @Override
            public SDLogger getLogger() {
                return new SDEmptyLogger();
            }
        }, tracks);
    }

    /**
     * Turns the future into an Rx Single and blocks the calling thread for its value; a failed
     * future comes out as a RuntimeException, which assertFails inspects.
     */
    public static <R> R await(SDFuture<R, ?> future) {
        return future.toSingle().toBlocking().value();
    }

    /**
     * The queue thread runs its messages in order, so once a no-op has run, any refresh posted by a
     * source before it has been applied.
     */
    private void sync() {
        // The test expects the selection to be unchanged after each sync, so an offset of 0 acts
        // as a marker message only.
        await(queue.offsetSelectedIndex(0, false));
    }

    /**
     * Joins the snapshot's items with single spaces, so an empty queue gives "", which the test
     * checks after clearSources.
     */
    private String order() {
        final SDMusicQueueReader.Snapshot<Track, SDMusicItemDataProvider> snapshot = queue.getSnapshot();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < snapshot.getSize(); i++) {
            sb.append(i == 0 ? "" : " ").append(snapshot.getItem(i));
        }
        return sb.toString();
    }

    /**
     * Reads the item at the selected index, which is -1 with no selection, so the tests call this
     * only after setSelectedIndex has succeeded.
     */
    private Track selected() {
        final SDMusicQueueReader.Snapshot<Track, SDMusicItemDataProvider> snapshot = queue.getSnapshot();
        return snapshot.getItem(snapshot.getSelectedIndex());
    }

    /**
     * A future that completes reaches fail(), whose AssertionError is not a RuntimeException and
     * so is not caught here; only a QueueModificationException cause passes.
     */
    private static void assertFails(SDFuture<?, ?> future) {
        try {
            await(future);
            fail("expected failure");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof SDMusicQueue.QueueModificationException);
        }
    }

    @Test
    public void queuesSourcesSelectsMovesHidesAndFollowsUpdates() {
        final SDListMusicSource<Track, SDMusicItemDataProvider> a = source("a1", "a2", "a3");
        final SDListMusicSource<Track, SDMusicItemDataProvider> b = source("b1", "b2");
        await(queue.setSource(a));
        await(queue.addSource(b));
        assertEquals("a1 a2 a3 b1 b2", order());
        assertEquals(-1, queue.getSnapshot().getSelectedIndex());

        // Index 3 is b1 in "a1 a2 a3 b1 b2"; +1 without wrap reaches 4, b2, the last item.
        await(queue.setSelectedIndex(3));
        await(queue.offsetSelectedIndex(1, false));
        assertEquals("b2", selected().name);
        // +1 from the last index with wrap goes round to 0, a1; then -1 from 0 wraps back to 4,
        // b2.
        await(queue.offsetSelectedIndex(1, true));
        assertEquals("a1", selected().name);
        await(queue.offsetSelectedIndex(-1, true));
        assertEquals("b2", selected().name);

        // Moves b2 from index 4 to 1; the selection follows the item, so the selected index
        // becomes 1.
        await(queue.moveItem(selected(), 4, 1));
        assertEquals("a1 b2 a2 a3 b1", order());
        assertEquals(1, queue.getSnapshot().getSelectedIndex());

        // Hides a2 at index 2; b2, at index 1, is not shifted and stays selected.
        await(queue.hideItem(queue.getSnapshot().getItem(2), 2));
        assertEquals("a1 b2 a3 b1", order());
        assertEquals("b2", selected().name);

        // Adds a0 at index 0 of source a; the queue shows it only once the refresh posted by the
        // source has run on the queue thread, hence sync().
        await(a.add(Arrays.asList(new Track("a0")), 0));
        sync();
        assertEquals("a0 a1 b2 a3 b1", order());
        assertEquals("b2", selected().name);

        // Removing a drops a0, a1 and a3, leaving b's items in their moved order with b2 still
        // selected.
        await(queue.removeSource(a));
        assertEquals("b2 b1", order());
        assertEquals("b2", selected().name);

        // With no sources left the queue is empty and the selection returns to -1.
        await(queue.clearSources());
        assertEquals("", order());
        assertEquals(-1, queue.getSnapshot().getSelectedIndex());
    }

    /**
     * Sorting the names lets a shuffled order be compared by content alone; each name appearing
     * once shows no item was lost or doubled.
     */
    private String sortedOrder() {
        final List<String> items = new ArrayList<>(Arrays.asList(order().split(" ")));
        Collections.sort(items);
        return String.join(" ", items);
    }

    @Test
    public void shufflesAroundTheSelectionAndUnshuffles() {
        final SDListMusicSource<Track, SDMusicItemDataProvider> a = source("t0", "t1", "t2", "t3", "t4", "t5");
        await(queue.setSource(a));
        // Selects t2 at index 2; the test expects shuffle to keep t2 selected whatever order the
        // rest take.
        await(queue.setSelectedIndex(2));
        await(queue.shuffle());
        assertEquals("t2", selected().name);
        assertEquals("t0 t1 t2 t3 t4 t5", sortedOrder());

        // items added to a shuffled source land somewhere in the order, once each
        await(a.add(Arrays.asList(new Track("t6"), new Track("t7")), 1));
        sync();
        assertEquals("t0 t1 t2 t3 t4 t5 t6 t7", sortedOrder());
        assertEquals("t2", selected().name);

        // The array gives source positions in play order; after the insert at 1 the source order
        // is t0 t6 t7 t1 t2 t3 t4 t5, so 7 down to 0 reads it backwards.
        await(queue.setShuffleOrder(new int[]{7, 6, 5, 4, 3, 2, 1, 0}));
        assertEquals("t5 t4 t3 t2 t1 t7 t6 t0", order());
        final Track playing = selected();

        // Unshuffled, the queue follows the source's own order, which shows t6 and t7 went in at
        // source index 1.
        await(queue.removeShuffle());
        assertEquals("t0 t6 t7 t1 t2 t3 t4 t5", order());
        // unshuffled, the selection stays on the same track
        assertEquals(playing, selected());
    }

    @Test
    public void rejectsEditsThatDoNotFit() {
        final SDListMusicSource<Track, SDMusicItemDataProvider> a = source("a1", "a2");
        await(queue.setSource(a));

        // an offset needs a selection to start from
        assertFails(queue.offsetSelectedIndex(1, false));
        // Index 2 is one past the last of the two items, so it is refused.
        assertFails(queue.setSelectedIndex(2));

        await(queue.setSelectedIndex(0));
        // the item must be where the caller saw it
        assertFails(queue.moveItem(queue.getSnapshot().getItem(1), 0, 1));
        // a1 sits at 0, not 5, so hiding it there is refused; likewise a source never added cannot
        // be removed.
        assertFails(queue.hideItem(queue.getSnapshot().getItem(0), 5));
        assertFails(queue.removeSource(source("x")));
        // None of the refused edits changed the order.
        assertEquals("a1 a2", order());

        // After release even reads are refused: getSnapshot throws IllegalStateException.
        await(queue.release());
        try {
            queue.getSnapshot();
            fail("released queue answered");
        } catch (IllegalStateException expected) {
        }
    }
}
