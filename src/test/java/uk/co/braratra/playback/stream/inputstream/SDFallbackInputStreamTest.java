/*
 * Checks that SDFallbackInputStream, when its first source throws partway through, switches to a
 * second, complete copy of the data at the position already reached. The test expects all 3000
 * bytes exactly once and in order, which would fail if the fallback restarted at 0 or lost the
 * 1200 bytes already given.
 */
package uk.co.braratra.playback.stream.inputstream;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;

public class SDFallbackInputStreamTest {

	@Test
	public void failedSourceFallsBackAtTheSamePosition() throws IOException {
		final byte[] data = new byte[3000];
		new Random(5).nextBytes(data);
		// the first source gives 1200 bytes, then fails
		final SequenceInputStream failing = new SequenceInputStream(new ByteArrayInputStream(data, 0, 1200), new SDErrorInputStream(new IOException("connection reset")));
		final SDFallbackInputStream stream = new SDFallbackInputStream(failing, new ByteArrayInputStream(data));

		final ByteArrayOutputStream read = new ByteArrayOutputStream();
		final byte[] buffer = new byte[500];
		int count;
		while ((count = stream.read(buffer, 0, buffer.length)) != -1) {
			read.write(buffer, 0, count);
		}
		stream.close();

		assertArrayEquals(data, read.toByteArray());
	}
}
