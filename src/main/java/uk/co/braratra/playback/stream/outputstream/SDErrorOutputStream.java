/*
 * Fails every write and flush by throwing the one IOException given to the constructor, so each
 * caller sees the same instance with its stack trace from where it was created. close is inherited
 * from OutputStream and does nothing.
 */
package uk.co.braratra.playback.stream.outputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

public class SDErrorOutputStream extends OutputStream
{
    @NonNull
    private final IOException error;

    public SDErrorOutputStream(@NonNull final IOException error)
    {
        this.error = error;
    }

    @Override
    public void flush() throws IOException
    {
        throw error;
    }

    @Override
    public void write(final int oneByte) throws IOException
    {
        throw error;
    }

    @Override
    public void write(@NonNull final byte[] buffer) throws IOException
    {
        throw error;
    }

    @Override
    public void write(@NonNull final byte[] buffer, final int offset, final int count) throws IOException
    {
        throw error;
    }
}
