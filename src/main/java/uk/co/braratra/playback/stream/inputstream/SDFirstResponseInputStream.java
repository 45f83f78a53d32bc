/*
 * Reads from the first of several candidate streams that works, and falls back to the next
 * candidate when the current one fails before any read has returned. currentIndex walks the list:
 * each fallback closes the stream it leaves and skips the new one forward by position, so the new
 * stream lines up with bytes already skipped. The first read call that returns, end of stream
 * included, fixes the choice. hasRead is then set, the later candidates are closed and removed,
 * and from then on every failure goes straight to the caller.
 */
package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.CallSuper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.braratra.playback.stream.index.SDInputStreamIndex;
import uk.co.braratra.playback.util.SDStreamUtil;

public class SDFirstResponseInputStream extends InputStream implements SDInputStreamIndex
{
	@NonNull private List<? extends InputStream> streams;
	/**
	 * Index of the stream in use. It equals streams.size() once every candidate has been passed,
	 * and getCurrentStream then answers null.
	 */
	private int currentIndex;
	/**
	 * Bytes skipped before the first read, used to skip a fallback stream to the same point. Reads
	 * never add to it, since fallback stops once a read has returned.
	 */
	private long position = 0;
	private boolean hasRead;
	private boolean closed;

	public SDFirstResponseInputStream(@NonNull InputStream... streams)
	{
		// a list that allows removal, as the streams after the answering one are discarded from it
		this.streams = new ArrayList<>(Arrays.asList(streams));
	}

	/**
	 * Turns a skip failure into -1, which the caller's equality test treats like a short skip, so
	 * a failing candidate is passed over.
	 */
	private static long skipSafely(@NonNull InputStream stream, long offset)
	{
		try
		{
			return SDStreamUtil.skipFully(stream, offset);
		}
		catch(IOException e)
		{
			return -1;
		}
	}

	/**
	 * Returns the next candidate once it has skipped exactly offset bytes, and recurses past
	 * candidates that skip short or fail. Returns null when the list runs out. Each level closes
	 * the stream it moved away from in its finally block. Example: at index 0 with offset 50, if
	 * stream 1 skips only 20, the call recurses; the inner level closes stream 1 and returns
	 * stream 2 if it skips all 50, and the outer level closes stream 0.
	 */
	@Nullable
	private InputStream seekNextStream(@IntRange long offset)
	{
		// Already past the end, so there is nothing to close, and the finally below would index
		// beyond the list.
		if(this.currentIndex >= streams.size())
		{
			return null;
		}
		int oldIndex = this.currentIndex;
		try
		{
			this.currentIndex++;
			// Stepping off the last stream still closes it in the finally, which is how close()
			// reaches the end of the list.
			if(this.currentIndex == streams.size())
			{
				return null;
			}
			InputStream stream = streams.get(this.currentIndex);
			if(offset == 0)
			{
				return stream;
			}
			else if(skipSafely(stream, offset) == offset)
			{
				return stream;
			}
			else
			{
				return seekNextStream(offset);
			}
		}
		finally
		{
			try
			{
				streams.get(oldIndex).close();
			}
			catch(IOException e)
			{
			}
		}
	}

	/**
	 * Closes and removes every candidate after the current one, so only the stream that answered
	 * stays open.
	 */
	private void discardFollowingStreams()
	{
		while(streams.size() > currentIndex + 1)
		{
			InputStream discarded = streams.remove(currentIndex + 1);
			try
			{
				discarded.close();
			}
			catch(IOException e)
			{
			}
		}
	}

	/**
	 * Null once the list is exhausted. The read and skip methods turn that into an IOException, so
	 * it takes the same fallback path as a failing stream.
	 */
	@Nullable
	public InputStream getCurrentStream() throws IOException
	{
		if (closed)
		{
			throw new IOException("stream closed");
		}

		if (currentIndex >= streams.size())
		{
			return null;
		}
		else
		{
			return streams.get(currentIndex);
		}
	}

	@Override
	public int available() throws IOException
	{
		if (closed)
		{
			throw new IOException("stream closed");
		}

		InputStream currentStream = getCurrentStream();
		if (currentStream != null)
		{
			return currentStream.available();
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Closes every remaining stream by advancing past each one in turn.
	 */
	@Override
	public void close() throws IOException
	{
		if (closed)
		{
			return;
		}

		closed = true;
		// Starts from currentIndex, so streams already left behind and closed during fallback are
		// not closed again.
		while(seekNextStream(0) != null) {}
	}

	@Override
	public int read() throws IOException
	{
		if (closed)
		{
			throw new IOException("stream closed");
		}

		while(true)
		{
			try
			{
				InputStream currentStream = getCurrentStream();
				if (currentStream != null)
				{
					int read = currentStream.read();
					// The first read that returns anything, -1 included, commits to this stream.
					if(!hasRead)
					{
						hasRead = true;
						discardFollowingStreams();
					}

					return read;
				}
				else
				{
					throw new IOException("no current stream");
				}
			}
			catch(IOException e)
			{
				// After commitment there is no fallback, so the error reaches the caller.
				if(hasRead)
				{
					throw e;
				}

				// Fall back to the next stream, aligned with the bytes skipped so far, and let the
				// loop retry the read on it. If no stream is left, the original error is thrown.
				if(seekNextStream(this.position) == null)
				{
					throw e;
				}
			}
		}
	}

	@CallSuper
	@Override
	public int read(@NonNull byte[] buffer, int offset, int length) throws IOException
	{
		if (closed)
		{
			throw new IOException("stream closed");
		}

		while(true)
		{
			try
			{
				InputStream currentStream = getCurrentStream();
				if (currentStream != null)
				{
					int read = currentStream.read(buffer, offset, length);
					if(!hasRead)
					{
						hasRead = true;
						discardFollowingStreams();
					}

					return read;
				}
				else
				{
					throw new IOException("no current stream");
				}
			}
			catch(IOException e)
			{
				if(hasRead)
				{
					throw e;
				}

				if(seekNextStream(this.position) == null)
				{
					throw e;
				}
			}
		}
	}

	@Override
	public long skip(long byteCount) throws IOException
	{
		if (closed)
		{
			throw new IOException("stream closed");
		}

		while(true)
		{
			try
			{
				InputStream currentStream = getCurrentStream();
				if (currentStream != null)
				{
					long actuallySkipped = currentStream.skip(byteCount);
					// Skipping does not commit to a stream, so skipped bytes are counted for a
					// later fallback. Example: skip(100) returns 100, then a read fails, so the
					// next stream is skipped 100 bytes before the read is retried.
					if (!hasRead)
					{
						this.position += actuallySkipped;
					}

					return actuallySkipped;
				}
				else
				{
					throw new IOException("no current stream");
				}
			}
			catch (IOException e)
			{
				if (hasRead)
				{
					throw e;
				}

				if (seekNextStream(this.position) == null)
				{
					throw e;
				}
			}
		}
	}
}
