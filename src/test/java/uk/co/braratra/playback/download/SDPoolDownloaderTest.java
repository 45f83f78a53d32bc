/*
 * Runs SDPoolDownloader against a LoopbackServer under Robolectric. A Queue provider hands out
 * Items whose streams request urls on the server and records how each item finished; run starts
 * the downloader and blocks until every item has finished. The tests check that downloaded files
 * match the served bytes, including an item whose size is not given up front, and that a 404
 * reaches the provider as the failure.
 */
package uk.co.braratra.playback.download;

import android.support.annotation.NonNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import uk.co.braratra.playback.LoopbackServer;
import uk.co.braratra.playback.encryption.SDCipherProvider;
import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.playback.logger.SDSystemLogger;
import uk.co.braratra.playback.playback.SDHttpDataStream;
import uk.co.braratra.playback.stream.sizeinputstream.SDHttpRequestInputStream;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SDPoolDownloaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private LoopbackServer server;

	@Before
	public void setUp() throws IOException {
		server = new LoopbackServer();
	}

	@After
	public void tearDown() {
		server.close();
	}

	private static class Item extends SDDownloader.Item<SDSizeInputStream> {

		final String url;
		final long size;
		final File file;

		Item(String url, long size, File file) {
			this.url = url;
			this.size = size;
			this.file = file;
		}

		@NonNull
		@Override
		public SDSizeInputStream getStream() {
			// A new request stream is built on every call, so each call makes its own request to
			// the url.
			return new SDHttpRequestInputStream.Builder(url).build();
		}

		@Override
		public long getSize() {
			return size;
		}

		@NonNull
		@Override
		public File getFile() {
			return file;
		}

		@Override
		public SDCipherProvider getCipherProvider() {
			// No cipher provider is given, and the test expects each file to hold the served bytes
			// unchanged.
			return null;
		}
	}

	/**
	 * A queue that hands out its items until each has finished, recording how each finished.
	 */
	private static class Queue implements SDDownloader.Provider<Item, SDSizeInputStream> {

		final List<Item> items = new ArrayList<>();
		/**
		 * onFinished writes these maps outside its synchronized block, so they are concurrent
		 * maps.
		 */
		final Map<Item, Exception> failures = new ConcurrentHashMap<>();
		final Map<Item, Long> completed = new ConcurrentHashMap<>();
		final CountDownLatch finished;

		Queue(Item... items) {
			for (Item item : items) {
				this.items.add(item);
			}
			// The latch counts one finish per item given, so it reaches zero once every item has
			// finished, whether it succeeded or not.
			finished = new CountDownLatch(items.length);
		}

		@NonNull
		@Override
		public synchronized List<? extends Item> getItems(int count) {
			// A copy is returned because a subList view would stay tied to items, which onFinished
			// changes under the same lock.
			return new ArrayList<>(items.subList(0, Math.min(count, items.size())));
		}

		@Override
		public void onStarted(@NonNull SDDownloader.ProgressItem<? extends Item, ? extends SDSizeInputStream> progressItem) {
		}

		@Override
		public void onFinished(@NonNull SDDownloader.ProgressItem<? extends Item, ? extends SDSizeInputStream> progressItem, boolean done, Exception exception) {
			synchronized (this) {
				// Removing the item stops getItems from handing it out again.
				items.remove(progressItem.getItem());
			}
			if (done) {
				completed.put(progressItem.getItem(), progressItem.getBytes());
			} else {
				failures.put(progressItem.getItem(), exception);
			}
			finished.countDown();
		}

		@Override
		public void onUpdated(@NonNull SDDownloader.ProgressItem<? extends Item, ? extends SDSizeInputStream> progressItem) {
		}
	}

	private static void run(Queue queue) throws InterruptedException {
		final SDPoolDownloader<Item, SDSizeInputStream> downloader = new SDPoolDownloader<>(queue, 2, new SDPoolDownloader.Dependencies() {

			@NonNull
			@Override
			public SDLogger getLogger() {
				return SDSystemLogger.getInstance();
			}
		});
		downloader.start();
		try {
			// Waits at most 20 seconds for every finish, and a timeout fails the test. The stop
			// call in finally runs either way, so the downloader is stopped even when the wait
			// fails.
			assertTrue(queue.finished.await(20, TimeUnit.SECONDS));
		} finally {
			downloader.stop();
		}
	}

	@Test
	public void downloadsEachItemIntoItsFile() throws Exception {
		final byte[][] data = new byte[3][];
		final Item[] items = new Item[3];
		for (int i = 0; i < 3; i++) {
			// The arrays are 30000, 37000 and 44000 bytes long, filled by a Random seeded with i,
			// so every run serves the same data.
			data[i] = new byte[30000 + i * 7000];
			new Random(i).nextBytes(data[i]);
			server.serve("/track" + i, data[i]);
			// the size may be unknown until the response says it
			items[i] = new Item(server.url("/track" + i), i == 0 ? -1 : data[i].length, new File(folder.getRoot(), "track" + i));
		}
		final Queue queue = new Queue(items);

		run(queue);

		assertEquals(3, queue.completed.size());
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(data[i], Files.readAllBytes(items[i].file.toPath()));
			// Item 0 was given size -1, so for it this shows the reported byte count still reaches
			// the full 30000.
			assertEquals(data[i].length, (long) queue.completed.get(items[i]));
		}
	}

	@Test
	public void failedDownloadIsReported() throws Exception {
		// Nothing is served at /missing, so the server answers 404.
		final Item missing = new Item(server.url("/missing"), 1000, new File(folder.getRoot(), "missing"));
		final Queue queue = new Queue(missing);

		run(queue);

		assertFalse(queue.completed.containsKey(missing));
		// The cast expects the failure to be an InvalidResponseCodeException; any other exception
		// type fails here with ClassCastException.
		assertEquals(404, ((SDHttpDataStream.InvalidResponseCodeException) queue.failures.get(missing)).getResponseCode());
	}
}
