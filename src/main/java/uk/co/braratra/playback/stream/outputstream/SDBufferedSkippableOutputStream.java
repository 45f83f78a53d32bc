/*
 * Puts a BufferedOutputStream, 8192 bytes by default, in front of a skippable stream. Writes,
 * flush and close go through that buffer via the parent, while getTarget returns the unbuffered
 * stream.
 */
package uk.co.braratra.playback.stream.outputstream;

import android.support.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SDBufferedSkippableOutputStream extends SDFilterSkippableOutputStream
{
    private final SDSkippableOutputStream skippable;

    public SDBufferedSkippableOutputStream(@NonNull final SDSkippableOutputStream stream)
    {
        this(stream, 8192);
    }

    public SDBufferedSkippableOutputStream(@NonNull final SDSkippableOutputStream skippable, final int bufferSize)
    {
        super(new BufferedOutputStream(skippable, bufferSize));

        this.skippable = skippable;
    }

    @NonNull
    public SDSkippableOutputStream getSkippable()
    {
        return skippable;
    }

    @Override
    public void skip(final long count) throws IOException
    {
        // super.getTarget() is the buffer; flushing it first puts pending bytes ahead of the
        // skipped gap instead of after it.
        super.getTarget().flush();

        skippable.skip(count);
    }

    @Override
    @NonNull
    public OutputStream getTarget()
    {
        return getSkippable();
    }
}
