/*
 * Wraps an output stream to log when writing starts, the throughput of each segment and a summary
 * on close. Each non-empty write is timed with the stopwatch and added both to running totals and
 * to the current segment. Once the segment reaches threshold bytes, an increment line is logged
 * and the segment restarts. Durations are the stopwatch difference around the wrapped write and
 * are treated as milliseconds by formatRate.
 */
package uk.co.braratra.playback.stream.outputstream;

import android.annotation.SuppressLint;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.utils.time.SUStopwatch;

public class SDLoggedOutputStream extends FilterOutputStream
{
    @NonNull
    private SDLogger logger;

    @NonNull
    private SUStopwatch stopwatch;

    /**
     * Segment size in bytes that triggers an increment log; null turns increment logging off.
     */
    @Nullable
    private Long threshold;

    private long totalDuration;
    private long totalBytes;

    private long segmentDuration;
    private long segmentBytes;

    private boolean closed;

    public SDLoggedOutputStream(@NonNull final OutputStream out, @NonNull final SDLogger logger, @NonNull final SUStopwatch stopwatch, @Nullable final Long threshold)
    {
        super(out);

        this.logger = logger;
        this.stopwatch = stopwatch;
        this.threshold = threshold;
    }

    private void recordWrite(final long durationMs, final int byteCount)
    {
        totalDuration += durationMs;
        segmentDuration += durationMs;

        totalBytes += byteCount;
        segmentBytes += byteCount;

        // Example: with threshold 1000 and writes of 600 bytes, nothing is logged after the first
        // write; the second logs 1200 bytes with both writes' duration, and the segment drops back
        // to zero.
        if(threshold != null && segmentBytes >= threshold)
        {
            logIncrement(totalBytes, segmentDuration, segmentBytes);
            segmentDuration = 0;
            segmentBytes = 0;
        }
    }

    private void logStartIfFirst()
    {
        // Zero total bytes means nothing has been recorded yet; a first write that throws leaves
        // it at zero, so the start line is logged again on the next attempt.
        if(totalBytes != 0)
        {
            return;
        }

        logStart();
    }

    @NonNull
    public final OutputStream getOutputStream()
    {
        return out;
    }

    @SuppressLint(value = "DefaultLocale")
    @NonNull
    protected String formatRate(final long byteCount, @IntRange final long durationMs)
    {
        // The duration is raised to at least 1 before dividing, so 0 ms cannot divide by zero;
        // 2048 bytes over 500 ms gives 2048 / 0.5 = 4096.00B/s. The default locale picks the
        // decimal separator.
        return String.format("%.2fB/s", byteCount / (Math.max(1, durationMs) / 1000.0f));
    }

    protected void logIncrement(final long byteCount, final long durationMs, final long periodByteCount)
    {
        logger.logDebug("SDLoggedOutputStream", "stream increment: " + new Date() + ", position: " + byteCount + ", duration: " + durationMs + ", bytes : " + periodByteCount + ", rate: " + formatRate(periodByteCount, durationMs));
    }

    protected void logStart()
    {
        logger.logDebug("SDLoggedOutputStream", "stream start: " + new Date());
    }

    protected void logClose(final long durationMs, final long byteCount)
    {
        logger.logInfo("SDLoggedOutputStream", "stream close: " + new Date() + ", duration: " + durationMs + ", bytes : " + byteCount + ", rate: " + formatRate(byteCount, durationMs));
    }

    @Override
    public void close() throws IOException
    {
        if(closed)
        {
            return;
        }

        closed = true;

        // FilterOutputStream.close flushes and closes the wrapped stream; if that throws, the
        // summary is not logged.
        super.close();
        logClose(totalDuration, totalBytes);
    }

    @Override
    public final void write(final int oneByte) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        this.logStartIfFirst();

        // The start log runs before the timestamp is taken, so only the wrapped write is timed.
        final long start = stopwatch.getTime();
        super.write(oneByte);
        recordWrite(stopwatch.getTime() - start, 1);
    }

    @Override
    public final void write(@NonNull final byte[] buffer, final int offset, final int count) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        if(count == 0)
        {
            return;
        }

        this.logStartIfFirst();

        final long start = stopwatch.getTime();
        // Writes straight to the wrapped stream because FilterOutputStream's array write sends
        // bytes one at a time through write(int), which would time and record every byte a second
        // time.
        getOutputStream().write(buffer, offset, count);
        recordWrite(stopwatch.getTime() - start, count);
    }
}
