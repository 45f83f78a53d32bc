/*
 * Checks the HTTP data streams against a local LoopbackServer that each test gets fresh and closes
 * afterwards. The server serves seeded random bytes at /track, with /moved redirecting there. One
 * test reads a range through the redirect after a skip; the other expects a range starting past
 * the end to be refused with status 416.
 */
package uk.co.braratra.playback.playback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import uk.co.braratra.playback.LoopbackServer;
import uk.co.braratra.playback.stream.sizeinputstream.SDHttpRequestInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SDHttpDataStreamTest {

	private final byte[] data = new byte[20000];
	private LoopbackServer server;

	@Before
	public void setUp() throws IOException {
		// A fixed seed gives the same 20000 bytes on every run, so a failing comparison can be
		// repeated.
		new Random(7).nextBytes(data);
		server = new LoopbackServer().serve("/track", data).redirect("/moved", "/track");
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void readsARangeThroughARedirect() throws IOException {
		final SDHttpRequestInputStream stream = new SDHttpRequestInputStream.Builder(server.url("/moved")).setFollowRedirects(true).build();
		// a skip before the first read becomes the request's range
		assertEquals(5000, stream.skip(5000));

		final ByteArrayOutputStream read = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		int count;
		while ((count = stream.read(buffer, 0, buffer.length)) != -1) {
			read.write(buffer, 0, count);
		}
		stream.close();

		assertArrayEquals(Arrays.copyOfRange(data, 5000, data.length), read.toByteArray());
		// getSize gives the whole resource, 20000, even though only the 15000 bytes from offset
		// 5000 onwards were requested and read.
		assertEquals(data.length, stream.getSize());
	}

	@Test
	public void rangePastTheEndIsRefused() throws IOException {
		final SDHttpDataStream stream = new SDHttpDataStream.Builder(server.url("/track")).build();
		try {
			// The spec starts at 20010, ten bytes beyond the end of the data, and the test expects
			// open itself to fail before any byte is read.
			stream.open(new SDDataSpec.Builder(data.length + 10).build());
			fail("opened past the end");
		} catch (SDHttpDataStream.InvalidResponseCodeException e) {
			assertEquals(416, e.getResponseCode());
		}
		stream.close();
	}
}
