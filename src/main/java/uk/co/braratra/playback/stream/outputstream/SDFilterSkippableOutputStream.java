/*
 * Base for skippable filters that pass writes, flush and close to a target stream and leave skip
 * to subclasses. SDBufferedSkippableOutputStream hands in a BufferedOutputStream, while
 * SDPositionSkippableOutputStream hands in the skippable stream itself. The target field, not
 * getTarget, receives every write, flush and close here, so an override of getTarget does not
 * redirect them.
 */
package uk.co.braratra.playback.stream.outputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

public abstract class SDFilterSkippableOutputStream extends SDSkippableOutputStream
{
    private final OutputStream target;

    private boolean closed;

    public SDFilterSkippableOutputStream(@NonNull final OutputStream target)
    {
        this.target = target;
    }

    @NonNull
    public OutputStream getTarget()
    {
        return target;
    }

    @Override
    public void close() throws IOException
    {
        // A second close has no effect.
        if(closed)
        {
            return;
        }

        // Marked closed first so a failed close is not repeated and later writes are refused.
        closed = true;

        IOException exception = null;

        try
        {
            // The flush error is kept, not thrown, so the target still gets closed below.
            this.flush();
        }
        catch (final IOException e)
        {
            exception = e;
        }

        try
        {
            target.close();
        }
        catch (final IOException e)
        {
            // the flush failure takes precedence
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
    public void flush() throws IOException
    {
        target.flush();
    }

    @Override
    public void write(final int oneByte) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        target.write(oneByte);
    }

    @Override
    public void write(@NonNull final byte[] buffer, final int offset, final int count) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        target.write(buffer, offset, count);
    }
}
