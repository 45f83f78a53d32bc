/*
 * Limits a wrapped stream to at most length bytes, and reports end of stream once that many have
 * been read or skipped, even if the source holds more. bytesRead counts the bytes consumed through
 * read and skip, and each call caps its request at what remains.
 */
package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import uk.co.braratra.playback.stream.index.SDInputStreamIndex;

public class SDFixedLengthInputStream extends FilterInputStream implements SDInputStreamIndex
{
	private final long length;
	private long bytesRead;
	private boolean closed;

	public SDFixedLengthInputStream(@NonNull InputStream inputStream, long length)
	{
		super(inputStream);
		this.length = length;
	}

	@Override
	public void close() throws IOException
	{
		if (closed)
		{
			return;
		}

		closed = true;
		super.close();
	}

	@Override
	public int read() throws IOException
	{
		if (closed)
		{
			throw new IOException("stream closed");
		}

		// Stops at the limit without touching the wrapped stream.
		if (bytesRead == length)
		{
			return -1;
		}

		int result = super.read();
		if (result != -1)
		{
			bytesRead++;
		}
		return result;
	}

	@CallSuper
	@Override
	public int read(@NonNull byte[] buffer,
					int offset,
					int byteCount) throws IOException
	{
		if (closed)
		{
			throw new IOException("stream closed");
		}

		if (bytesRead == length)
		{
			return -1;
		}

		// Caps the request at the remaining bytes. Example: with length 10 and 7 already read, a
		// request for 8 becomes 3. The cast stays in range because the smaller value never exceeds
		// byteCount, which is an int.
		int bytesToRead = (int) Math.min(byteCount, length - bytesRead);
		int result = super.read(buffer, offset, bytesToRead);
		if (result != -1)
		{
			bytesRead += result;
		}
		return result;
	}

	@Override
	public long skip(long byteCount) throws IOException
	{
		if (closed)
		{
			throw new IOException("stream closed");
		}

		if (bytesRead == length)
		{
			// At the limit a skip reports zero bytes, following the InputStream convention for
			// skip rather than returning -1.
			return 0;
		}

		long bytesToSkip = Math.min(byteCount, length - bytesRead);

		// count only the bytes that skip reports as actually skipped
		long result = super.skip(bytesToSkip);
		bytesRead += result;
		return result;
	}
}
