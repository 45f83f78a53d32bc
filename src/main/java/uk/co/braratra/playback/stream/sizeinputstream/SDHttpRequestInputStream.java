package uk.co.braratra.playback.stream.sizeinputstream;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import java.io.IOException;

import uk.co.braratra.playback.playback.SDDataSpec;
import uk.co.braratra.playback.playback.SDDataStream;
import uk.co.braratra.playback.playback.SDHttpDataStream;

/**
 * Outputs the contents of an HTTP request in the form of an input stream.
 *
 * @see SDDataStream
 */
public class SDHttpRequestInputStream extends SDSizeInputStream {

    /**
     * The request is only sent on the first read, so skips made before that are folded into the
     * request's starting offset.
     */
    private final SDDataStream dataStream;
    private final byte[] buffer = new byte[1024];

    private long offset;
    /**
     * -1 until the request is opened; afterwards it is offset plus the reported length, or -1 if
     * that is unknown.
     */
    private long size = -1L;
    private boolean opened;
    private boolean closed;

    private SDHttpRequestInputStream(@NonNull final SDDataStream dataStream) {
        this.dataStream = dataStream;
    }

    private void open() throws IOException {
        // Opening twice throws; the read paths only call open while opened is false.
        if (this.opened) {
            throw new IOException("stream opened");
        }
        this.opened = true;

        final long bytesRead = this.dataStream.open(new SDDataSpec.Builder(this.offset).build());
        // E.g. skipping 1,000 bytes before the first read, with 4,000 bytes reported, gives a size
        // of 5,000: the end of the resource, not the bytes remaining.
        this.size = bytesRead != -1L ? this.offset + bytesRead : -1L;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            // A second close has no effect.
            return;
        }
        this.closed = true;

        this.dataStream.close();
    }

    @Override
    public int read() throws IOException {
        if (this.closed) {
            throw new IOException("stream closed");
        }
        if (!this.opened) {
            this.open();
        }

        final int result = this.dataStream.read(this.buffer, 0, 1);
        // Masks to 0..255 so a 0xFF byte is not mistaken for -1; any other result, such as 0 or
        // -1, passes through unchanged.
        return result == 1 ? this.buffer[0] & 0xff : result;
    }

    @SuppressWarnings("NullableProblems")
    @CallSuper
    @Override
    public int read(@NonNull final byte[] buffer, final int offset, final int length) throws IOException {
        if (this.closed) {
            throw new IOException("stream closed");
        }
        if (!this.opened) {
            this.open();
        }

        return this.dataStream.read(buffer, offset, length);
    }

    @Override
    public long skip(final long byteCount) throws IOException {
        if (this.closed) {
            throw new IOException("stream closed");
        }
        if (!this.opened) {
            // Before opening nothing is transferred, so the whole count is accepted and added to
            // the request offset without any range check.
            this.offset += byteCount;
            return byteCount;
        }

        // After opening, skipping reads into the 1,024-byte scratch buffer, so one call skips at
        // most 1,024 bytes and may return fewer, or -1 at end.
        return this.dataStream.read(this.buffer, 0, (int) Math.min(this.buffer.length, byteCount));
    }

    public static final class Builder {

        @NonNull
        private final SDHttpDataStream.Builder dataStreamBuilder;

        public Builder(@NonNull final String uriString) {
            this.dataStreamBuilder = new SDHttpDataStream.Builder(uriString);
        }

        @NonNull
        public Builder setFollowRedirects(final boolean followRedirects) {
            this.dataStreamBuilder.setFollowRedirects(followRedirects);
            return this;
        }

        @NonNull
        public SDHttpRequestInputStream build() {
            return new SDHttpRequestInputStream(this.dataStreamBuilder.build());
        }
    }
}
