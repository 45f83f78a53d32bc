/*
 * Opens its source lazily: the generator runs at the first available, read or skip call, and every
 * later call is passed to the stream it created. Closing before any such call never invokes the
 * generator.
 */
package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import uk.co.braratra.playback.stream.index.SDInputStreamIndex;

public class SDSlowStartInputStream<T extends InputStream> extends InputStream implements SDInputStreamIndex
{
	private final InputStreamGenerator<T> generator;
	private T stream;
	private boolean closed;

	public SDSlowStartInputStream(@NonNull InputStreamGenerator<T> generator)
	{
		this.generator = generator;
	}

	/**
	 * If create throws, stream stays null and the next call tries the generator again.
	 */
	private void ensureOpened() throws IOException
	{
		if(this.stream != null)
		{
			return;
		}

		this.stream = this.generator.create();
	}

	@Override
	public int available() throws IOException
	{
		if(this.closed)
		{
			throw new IOException("stream closed");
		}

		ensureOpened();

		return this.stream.available();
	}

	@Override
	public void close() throws IOException
	{
		if (this.closed)
		{
			return;
		}

		this.closed = true;

		// Only a stream that was actually created needs closing.
		if(this.stream != null)
		{
			this.stream.close();
		}
	}

	@Override
	public int read() throws IOException
	{
		if (this.closed)
		{
			throw new IOException("stream closed");
		}

		this.ensureOpened();
		return this.stream.read();
	}

	/**
	 * Routed through the three-argument read, so this call also opens the source and honours the
	 * closed check.
	 */
	@Override
	public int read(@NonNull byte[] buffer) throws IOException
	{
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException
	{
		if (this.closed)
		{
			throw new IOException("stream closed");
		}

		this.ensureOpened();
		return this.stream.read(buffer, byteOffset, byteCount);
	}

	@Override
	public long skip(long byteCount) throws IOException
	{
		if (this.closed)
		{
			throw new IOException("stream closed");
		}

		this.ensureOpened();
		return this.stream.skip(byteCount);
	}

	public interface InputStreamGenerator<T extends InputStream>
	{
		@NonNull T create() throws IOException;
	}
}
