/*
 * Checks that SDHttpResponseInputStream, given a source of size -1 (unknown), sends an HTTP/1.0
 * 200 status line, headers without Content-Length, a blank line and then the body bytes unchanged.
 */
package uk.co.braratra.playback.stream.sizeinputstream;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SDHttpResponseInputStreamTest {

	@Test
	public void aSourceOfUnknownSizeIsSentWholeWithoutALength() throws IOException {
		final SDHttpResponseInputStream response = new SDHttpResponseInputStream(
				new SDDelegateSizeInputStream(new ByteArrayInputStream("body bytes".getBytes("US-ASCII")), -1L),
				new SDHttpResponseInputStream.OkHttpResponseHeaderComposer());

		final String sent = new String(SDFileBackedInputStreamTest.readAll(response), "US-ASCII");
		assertTrue(sent, sent.startsWith("HTTP/1.0 200 OK\r\n") && sent.endsWith("\r\n\r\nbody bytes"));
		assertFalse(sent, sent.contains("Content-Length"));
	}
}
