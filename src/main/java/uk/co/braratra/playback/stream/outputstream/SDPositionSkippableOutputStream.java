/*
 * Sits in front of another skippable stream and tracks the offset reached, adding bytes written
 * and bytes skipped after each call to that stream succeeds. Writes, flush and close pass through
 * SDFilterSkippableOutputStream to the same stream.
 */
package uk.co.braratra.playback.stream.outputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

public class SDPositionSkippableOutputStream extends SDFilterSkippableOutputStream {

    private long position;
    private boolean closed;

    public SDPositionSkippableOutputStream(@NonNull final SDSkippableOutputStream stream)
    {
        super(stream);
    }

    @NonNull
    public SDSkippableOutputStream getSkippable()
    {
        // The cast cannot fail because the constructor only accepts an SDSkippableOutputStream as
        // the target.
        return (SDSkippableOutputStream) super.getTarget();
    }

    @Override
    public void skip(final long count) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        final SDSkippableOutputStream skippable = this.getSkippable();
        skippable.skip(count);
        // Skips add to position like writes, so position is the offset in the wrapped output: 100
        // bytes written then a skip of 50 gives 150.
        this.position += count;
    }

    @Override
    @NonNull
    public OutputStream getTarget()
    {
        return getSkippable();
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
        this.position += 1;
    }

    @Override
    public final void write(@NonNull final byte[] buffer, final int offset, final int count) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        super.write(buffer, offset, count);
        this.position += count;
    }
}
