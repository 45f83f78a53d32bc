package uk.co.braratra.playback.stream.sizeinputstream;

import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * Input stream that reports its length in bytes, or -1 if the length is unknown.
 */
public abstract class SDSizeInputStream extends InputStream {

    /**
     * Pushes the first byte of the stream back into the stream so that it will be read in the next read operation.
     * If the returned stream is closed the original stream will also be closed.
     *
     * @param source The input stream.
     * @return An equivalent input stream with the first byte pushed back inside.
     */
    @NonNull
    public static SDSizeInputStream pushBackFirstByte(@NonNull final SDSizeInputStream source) throws IOException {
        // Reading a byte triggers whatever the source does on its first read, such as learning its
        // size.
        final int read = source.read();
        if (read == -1) {

            // nothing to peek, empty stream
            return source;
        }

        // repush byte into the stream by prefixing it while maintaining size information
        SequenceInputStream sequenceInputStream = new SequenceInputStream(new ByteArrayInputStream(new byte[] {(byte) read}), source);
        // The size is asked of the source on every call, so a size known only after the read is
        // still reported.
        return new SDDelegateSizeInputStream(sequenceInputStream, source);
    }

    /**
     * Implementers must ensure this method returns -1 if the size is not known.
     */
    public abstract long getSize();
}
