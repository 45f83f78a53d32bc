/*
 * Wraps a stream and counts the bytes consumed through it, which getPosition reports. position
 * starts at zero when the stream is wrapped. It grows by each successful read and by the amount
 * each skip reports, and end of stream leaves it unchanged.
 */
package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import uk.co.braratra.playback.stream.index.SDInputStreamIndex;

public class SDPositionInputStream extends FilterInputStream implements SDInputStreamIndex
{
	private long position;
	private boolean closed;

	public SDPositionInputStream(@NonNull InputStream inputStream)
	{
		super(inputStream);
	}

	public long getPosition()
	{
		return this.position;
	}

	@Override
	public void close() throws IOException
	{
		if(this.closed)
		{
			return;
		}

		this.closed = true;
		super.close();
	}

	@Override
	public final int read() throws IOException
	{
		if (this.closed)
		{
			throw new IOException("stream closed");
		}

		int result = super.read();
		if (result != -1)
		{
			this.position++;
		}
		return result;
	}

	/**
	 * FilterInputStream.read(byte[]) calls this method, so whole-array reads are counted here
	 * exactly once.
	 */
	@CallSuper
	@Override
	public final int read(@NonNull byte[] buffer, int offset, int byteCount) throws IOException
	{
		if (this.closed)
		{
			throw new IOException("stream closed");
		}

		int result = super.read(buffer, offset, byteCount);
		if (result != -1)
		{
			this.position += result;
		}
		return result;
	}

	@Override
	public final long skip(long byteCount) throws IOException
	{
		if (this.closed)
		{
			throw new IOException("stream closed");
		}

		long result = super.skip(byteCount);
		this.position += result;
		return result;
	}
}
