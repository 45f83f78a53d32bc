/*
 * Wraps a stream and keeps a running total of the bytes it accepts.
 */
package uk.co.braratra.playback.stream.outputstream;

import android.support.annotation.NonNull;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes passed to the wrapped stream. A second close has no effect.
 */
public class SDPositionOutputStream extends FilterOutputStream
{
    private long position;
    private boolean closed;

    public SDPositionOutputStream(@NonNull final OutputStream out)
    {
        super(out);
    }

    @NonNull
    public final OutputStream getOutputStream()
    {
        return out;
    }

    @Override
    public void close() throws IOException
    {
        if(closed)
        {
            return;
        }

        closed = true;

        super.close();
    }

    @Override
    public final void write(final int oneByte) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        super.write(oneByte);
        // Counted only after the wrapped write returns, so a failed write does not move position.
        this.position += 1;
    }

    @Override
    public final void write(@NonNull final byte[] buffer, final int offset, final int count) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        // Goes to the wrapped stream directly because FilterOutputStream's array write calls
        // write(int) once per byte, which would add each byte to position a second time.
        this.getOutputStream().write(buffer, offset, count);
        this.position += count;
    }
}
