/*
 * Wraps a stream and logs its progress through an SDLogger. It writes a start entry before the
 * first counted bytes, an increment entry each time reportInterval bytes have built up, a
 * completion entry at the first end of stream, and a close entry. Each read and skip is timed with
 * the stopwatch around the wrapped call only, so the logged durations cover time spent in the
 * source. position follows every byte read or skipped. Skips count toward byte totals and timings
 * only when trackSkips is set.
 */
package uk.co.braratra.playback.stream.inputstream;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.playback.stream.index.SDInputStreamIndex;
import uk.co.braratra.utils.time.SUStopwatch;

public class SDLoggedInputStream extends FilterInputStream implements SDInputStreamIndex
{
	private boolean closed;
	private boolean completed;
	private long position;
	/**
	 * intervalDuration and intervalBytes hold the totals since the last increment entry, and both
	 * are reset each time one is logged.
	 */
	private long intervalDuration;
	private long intervalBytes;
	/**
	 * readDuration and totalBytes hold the totals for the whole stream, reported at completion.
	 */
	private long readDuration;
	private long totalBytes;
	private boolean trackSkips;
	@NonNull private SUStopwatch stopwatch;
	@NonNull private SDLogger logger;
	@Nullable private Long reportInterval;

	public SDLoggedInputStream(@NonNull InputStream inputStream, @NonNull SUStopwatch stopwatch, @NonNull SDLogger logger,
			@Nullable Long reportInterval, boolean trackSkips)
	{
		super(inputStream);
		this.stopwatch = stopwatch;
		this.logger = logger;
		this.reportInterval = reportInterval;
		this.trackSkips = trackSkips;
	}

	/**
	 * Logs completion at the first -1 only; later end-of-stream reads are not logged again.
	 */
	private void onReadEnd(int result)
	{
		if(result == -1)
		{
			if(!completed)
			{
				logCompletion(position, readDuration, totalBytes);
				completed = true;
			}
		}
	}

	/**
	 * Example with reportInterval 1000: reads of 600 and then 600 bytes log one increment of 1200
	 * bytes and reset the interval totals. A null reportInterval turns increment entries off.
	 */
	private void onBytesRead(long duration, int bytesRead)
	{
		readDuration += duration;
		totalBytes += bytesRead;

		intervalDuration += duration;
		intervalBytes += bytesRead;

		if(reportInterval != null)
		{
			if(intervalBytes >= reportInterval)
			{
				logIncrement(position, intervalDuration, intervalBytes);
				intervalDuration = 0;
				intervalBytes = 0;
			}
		}
	}

	/**
	 * Checks totalBytes rather than a flag, so the start entry is logged on each call until
	 * counted bytes arrive. Reads that return zero bytes therefore repeat it.
	 */
	private void logStartIfFirst(long initialPosition)
	{
		if(totalBytes == 0 && !completed)
		{
			logStart(initialPosition);
		}
	}

	/**
	 * Treats duration as milliseconds and floors it at 1 to avoid dividing by zero. Example: 5000
	 * bytes over 2000 gives 2500.00B/s, and over 0 gives 5000000.00B/s. The default locale decides
	 * the decimal separator.
	 */
	@SuppressLint("DefaultLocale")
	@NonNull
	protected String formatRate(long byteCount, @IntRange long duration)
	{
		return String.format("%.2fB/s", byteCount / (Math.max(1, duration) / 1000.0f));
	}

	protected void logStart(long position)
	{
		logger.logVerbose("SDLoggedInputStream", "stream start: " + new Date() + ", position: " + position);
	}

	protected void logIncrement(long position, long duration, long additionalBytes)
	{
		logger.logVerbose("SDLoggedInputStream", "stream increment: " + new Date() + ", position: " + position + ", duration: "
				+ duration + ", bytes : " + additionalBytes + ", rate: " + formatRate(additionalBytes, duration));
	}

	protected void logClose(long position)
	{
		logger.logVerbose("SDLoggedInputStream", "stream close: " + new Date() + ", position: " + position);
	}

	protected void logCompletion(long position, long duration, long bytes)
	{
		logger.logVerbose("SDLoggedInputStream", "stream completion: " + new Date() + ", position: " + position + ", duration: "
				+ duration + ", bytes : " + bytes + ", rate: " + formatRate(bytes, duration));
	}

	@Override
	public void close() throws IOException
	{
		if (closed)
		{
			return;
		}

		// The close entry is written only after the wrapped close returns; if that close throws,
		// no entry is logged.
		closed = true;
		super.close();

		logClose(position);
	}

	@Override
	public final int read() throws IOException
	{
		if (closed)
		{
			throw new IOException("stream closed");
		}

		logStartIfFirst(position);

		long start = stopwatch.getTime();
		int result = super.read();
		long end = stopwatch.getTime();

		// End of stream is checked before counting, so a -1 never enters the totals.
		onReadEnd(result);

		if(result == -1)
		{
			return -1;
		}

		position++;
		onBytesRead(end-start, 1);

		return result;
	}

	@CallSuper
	@Override
	public final int read(@NonNull byte[] buffer, int offset, int count) throws IOException
	{
		if (closed)
		{
			throw new IOException("stream closed");
		}

		logStartIfFirst(position);

		long start = stopwatch.getTime();
		int result = super.read(buffer, offset, count);
		long end = stopwatch.getTime();

		onReadEnd(result);

		if(result == -1)
		{
			return -1;
		}

		position += result;
		onBytesRead(end-start, result);

		return result;
	}

	@Override
	public final long skip(long count) throws IOException
	{
		if (closed)
		{
			throw new IOException("stream closed");
		}

		if(this.trackSkips)
		{
			logStartIfFirst(position);
		}

		// Untracked skips still move position, so later entries report the true offset, but their
		// bytes and time stay out of the rates.
		long start = stopwatch.getTime();
		long skipped = super.skip(count);
		long end = stopwatch.getTime();

		position += skipped;

		if(this.trackSkips)
		{
			onBytesRead(end-start, (int) skipped);
		}

		return skipped;
	}
}
