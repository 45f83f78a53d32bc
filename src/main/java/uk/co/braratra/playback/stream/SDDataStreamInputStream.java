/*
 * Adapts an SDDataStream to InputStream, opening it with the given spec on the first read or skip
 * rather than at construction, and closing it at most once.
 */
package uk.co.braratra.playback.stream;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

import uk.co.braratra.playback.playback.SDDataSpec;
import uk.co.braratra.playback.playback.SDDataStream;

public final class SDDataStreamInputStream extends InputStream {

	@NonNull
	private SDDataStream stream;
	@Nullable
	private SDDataSpec spec;
	@NonNull
	private byte[] buffer;
	private boolean opened;
	private boolean closed;

	public SDDataStreamInputStream(@NonNull final SDDataStream stream, @Nullable final SDDataSpec spec) {
		this.stream = stream;
		this.spec = spec;
		// read() reads one byte through this buffer
		this.buffer = new byte[1];
	}

	/**
	 * A null spec fails only here, at the first read or skip, with an IOException.
	 */
	private void open() throws IOException {
		if(opened) {
			return;
		}

		if(spec == null) {
			throw new IOException("no data spec provided to open");
		}

		stream.open(spec);
		opened = true;
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}

		// The underlying stream is closed even if it was never opened.
		stream.close();
		closed = true;
	}

	@Override
	public int read() throws IOException {
		final int read = read(buffer);
		if (read == -1) {
			return -1;
		}
		// Masking gives the 0-255 range that InputStream requires instead of a negative byte.
		return buffer[0] & 0xFF;
	}

	@Override
	public int read(@NonNull byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(@NonNull byte[] b, int off, int len) throws IOException {
		if (closed) {
			// Use after close throws IllegalStateException, not IOException.
			throw new IllegalStateException("stream closed");
		}
		open();
		return stream.read(b, off, len);
	}

	@Override
	public long skip(long n) throws IOException {
		if (closed) {
			throw new IllegalStateException("stream closed");
		}
		open();
		// InputStream.skip reads and discards through read(byte[], int, int), so skipping also
		// goes through the opened stream.
		return super.skip(n);
	}
}
