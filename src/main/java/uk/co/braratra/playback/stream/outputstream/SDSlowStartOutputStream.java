/*
 * Defers building the underlying stream until the first write or flush, asking the generator for
 * it then. close only closes a stream that was built, so a stream never written to or flushed is
 * never created. Calls after close throw.
 */
package uk.co.braratra.playback.stream.outputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

public class SDSlowStartOutputStream<T extends OutputStream> extends OutputStream
{
    private final OutputStreamGenerator<T> generator;

    /**
     * Null until ensureStream succeeds; if create throws, it stays null and the next write or
     * flush asks the generator again.
     */
    private T stream;

    private boolean closed;

    public SDSlowStartOutputStream(@NonNull final OutputStreamGenerator<T> generator)
    {
        this.generator = generator;
    }

    private void ensureStream() throws IOException
    {
        if(this.stream != null)
        {
            return;
        }

        this.stream = generator.create();
    }

    @Override
    public void close() throws IOException
    {
        if(closed)
        {
            return;
        }

        // Set before closing the inner stream, so a failing close is not retried.
        this.closed = true;

        if(this.stream != null)
        {
            this.stream.close();
        }
    }

    @Override
    public void flush() throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        // Flushing builds the stream even when nothing has been written.
        this.ensureStream();
        this.stream.flush();
    }

    @Override
    public void write(final int oneByte) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        this.ensureStream();
        this.stream.write(oneByte);
    }

    @Override
    public void write(@NonNull final byte[] buffer, final int offset, final int count) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        this.ensureStream();
        this.stream.write(buffer, offset, count);
    }

    public interface OutputStreamGenerator<T extends OutputStream>
    {
        @NonNull
        T create() throws IOException;
    }
}
