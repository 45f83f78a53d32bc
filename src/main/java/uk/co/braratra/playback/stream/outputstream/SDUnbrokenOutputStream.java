package uk.co.braratra.playback.stream.outputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Skip writes real bytes instead of leaving a gap. The bytes for the skipped range are read from
 * source at the same offsets, so the output stays contiguous. Output offset 0 is taken to match
 * the start of source.
 */
public class SDUnbrokenOutputStream extends SDFilterSkippableOutputStream
{
    /**
     * Skips in chunks of at most bufferSize. A result of -1 ends with IOException.
     */
    private static void skipBytes(@NonNull final InputStream stream, final long count, final long bufferSize) throws IOException
    {
        if(count == 0)
        {
            return;
        }

        long read;
        long remainingCount = count;

        do
        {
            read = stream.skip(Math.min(bufferSize, remainingCount));
            if(read == -1)
            {
                throw new IOException("cannot skip remaining bytes: " + remainingCount + " of original count: " + count + " from stream: " + stream);
            }

            remainingCount -= read;
        }
        while(remainingCount != 0);
    }

    private static byte[] readBytes(@NonNull final InputStream stream, final int count, final int bufferSize) throws IOException
    {
        final byte[] result = new byte[count];
        final byte[] buffer = new byte[bufferSize];

        int read;
        int remainingCount = count;

        while(remainingCount != 0)
        {
            read = stream.read(buffer, 0, Math.min(bufferSize, remainingCount));
            if(read == -1)
            {
                throw new IOException("cannot read remaining bytes: " + remainingCount + " of original count: " + count + " from stream: " + stream);
            }

            // Each partial read lands at count - remainingCount. For count 3000 with a 1024
            // buffer, full reads land at 0, 1024 and 2048.
            System.arraycopy(buffer, 0, result, count - remainingCount, read);

            remainingCount -= read;
        }

        return result;
    }

    private final InputStream source;

    private long written;
    private long readPosition;
    private boolean closed;

    public SDUnbrokenOutputStream(@NonNull final OutputStream stream, @NonNull final InputStream source)
    {
        super(stream);

        this.source = source;
    }

    @Override
    public void skip(final long count) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        // Bytes written since the last skip are already in the output, so the matching source
        // bytes are discarded. For example, with written 5000 and readPosition 2000, 3000 bytes
        // are skipped.
        if(readPosition < written)
        {
            // fast-forward the source up to the written position
            final long differential = written - readPosition;
            skipBytes(this.source, differential, 1024);
        }

        readPosition = written;

        // The whole skipped range is held in memory at once.
        final byte[] skippedBatchBytes = readBytes(this.source, (int) count, 1024);
        this.readPosition += count;
        // write advances written by count, so afterwards written and readPosition are equal again.
        this.write(skippedBatchBytes);
    }

    @Override
    public void close() throws IOException
    {
        if(closed)
        {
            return;
        }

        closed = true;

        IOException exception = null;

        try
        {
            super.close();
        }
        catch (final IOException e)
        {
            exception = e;
        }

        try
        {
            // The source is closed even when closing the target failed.
            this.source.close();
        }
        catch (final IOException e)
        {
            // the first failure takes precedence
            if (exception == null)
            {
                exception = e;
            }
        }

        if (exception != null)
        {
            throw exception;
        }
    }

    @Override
    public final void write(final int oneByte) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        super.write(oneByte);
        this.written += 1;
    }

    @Override
    public final void write(@NonNull final byte[] buffer) throws IOException
    {
        // Routed through the counting write so that written stays accurate.
        this.write(buffer, 0, buffer.length);
    }

    @Override
    public final void write(@NonNull byte[] buffer, int offset, int count) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        super.write(buffer, offset, count);
        this.written += count;
    }
}
