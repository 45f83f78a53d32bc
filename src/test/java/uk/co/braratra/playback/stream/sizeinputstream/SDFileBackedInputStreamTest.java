/*
 * Checks that SDFileBackedInputStream copies what it reads from its source into a cache file,
 * encrypted through the cipher provider. When a later source fails, it must serve the same bytes
 * from that file. Both reads use the same file path and the same SDAESCipherProvider. readAll
 * drains a stream in reads of up to 1000 bytes and closes it, and SDHttpResponseInputStreamTest
 * reuses it.
 */
package uk.co.braratra.playback.stream.sizeinputstream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import uk.co.braratra.playback.encryption.SDAESCipherProvider;
import uk.co.braratra.playback.stream.inputstream.SDErrorInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

public class SDFileBackedInputStreamTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Closing inside readAll means the first file-backed stream is closed before the file is read
	 * back and before the second stream is built on it.
	 */
	static byte[] readAll(InputStream stream) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1000];
		int count;
		while ((count = stream.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		stream.close();
		return out.toByteArray();
	}

	@Test
	public void cachesEncryptedAndReadsBackFromTheFile() throws IOException {
		final byte[] data = new byte[10000];
		new Random(3).nextBytes(data);
		final File file = new File(folder.getRoot(), "track.cache");
		final SDAESCipherProvider cipher = new SDAESCipherProvider("0123456789abcdef".getBytes(), "fedcba9876543210".getBytes());

		// first read: from the source, written encrypted to the file
		final SDSizeInputStream source = new SDDelegateSizeInputStream(new ByteArrayInputStream(data), data.length);
		assertArrayEquals(data, readAll(new SDFileBackedInputStream.Builder(source, data.length, file).setCipherProvider(cipher).build()));
		// Arrays.copyOf trims or zero-pads the file to 10000 bytes; any difference from the data
		// shows it was not stored in plain form.
		assertFalse(Arrays.equals(data, Arrays.copyOf(Files.readAllBytes(file.toPath()), data.length)));

		// second read: the source fails, so the bytes can only come from the file
		final SDSizeInputStream failing = new SDDelegateSizeInputStream(new SDErrorInputStream(new IOException("offline")), data.length);
		// This passes only if the file from the first read is found by its path and decoded with
		// the same cipher provider.
		assertArrayEquals(data, readAll(new SDFileBackedInputStream.Builder(failing, data.length, file).setCipherProvider(cipher).build()));
	}
}
