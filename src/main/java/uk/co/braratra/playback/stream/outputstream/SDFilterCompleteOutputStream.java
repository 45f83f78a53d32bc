/*
 * Forwards writes to a target stream, while the CompleteListener stays in the base class for
 * subclasses such as SDCompleteCipherOutputStream, which reach the target through getTarget. close
 * flushes, then closes the target even when the flush failed.
 */
package uk.co.braratra.playback.stream.outputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes writes to the target unchanged and refuses them after close. A second close has no
 * effect.
 */
public class SDFilterCompleteOutputStream extends SDCompleteOutputStream
{
    private final OutputStream target;

    private boolean closed;

    public SDFilterCompleteOutputStream(@NonNull final OutputStream target, @NonNull final CompleteListener listener)
    {
        super(listener);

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
        if(closed)
        {
            return;
        }

        // Set before flushing so that a close which fails still counts as done; later writes throw
        // and a retry returns at once.
        closed = true;

        IOException exception = null;

        try
        {
            // Calls this.flush so a subclass override runs; the target is closed below even if
            // this throws.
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

    /**
     * write(byte[]) is inherited from OutputStream and passes the whole array to this method.
     */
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
