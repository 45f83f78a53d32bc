package uk.co.braratra.playback.stream.outputstream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that can move forward without the caller supplying the bytes.
 */
public abstract class SDSkippableOutputStream extends OutputStream
{
    /**
     * Skips the given number of bytes of the output.
     *
     * @param count how many bytes to skip.
     * @throws IOException if the stream is closed or the skip fails.
     */
    public abstract void skip(final long count) throws IOException;
}
