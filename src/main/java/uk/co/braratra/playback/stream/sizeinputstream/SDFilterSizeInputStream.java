/*
 * Forwards every standard InputStream call unchanged to a single wrapped stream and leaves getSize
 * to subclasses. A subclass changes one behaviour by overriding just that call. For example,
 * SDDelegateSizeInputStream replaces only the size.
 */
package uk.co.braratra.playback.stream.sizeinputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import uk.co.braratra.playback.stream.index.SDInputStreamIndex;

/**
 * Size input stream that forwards all calls to a wrapped input stream.
 */
public abstract class SDFilterSizeInputStream extends SDSizeInputStream implements SDInputStreamIndex {

    private final InputStream wrapped;

    public SDFilterSizeInputStream(@NonNull final InputStream wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public int available() throws IOException {
        return wrapped.available();
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
    }

    @NonNull
    public InputStream getWrappedStream() {
        return this.wrapped;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void mark(int readLimit) {
        synchronized (this) {
            // This locks the wrapper object, matching the synchronized mark and reset of
            // java.io.InputStream. Reads and skip take no lock here.
            this.wrapped.mark(readLimit);
        }
    }

    @Override
    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    @Override
    public int read() throws IOException {
        return this.wrapped.read();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public int read(@NonNull final byte[] buffer) throws IOException {
        // This goes through the three-argument read instead of the wrapped stream, so a subclass
        // that overrides only that method also handles whole-array reads.
        return this.read(buffer, 0, buffer.length);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public int read(@NonNull final byte[] buffer, int offset, int byteCount) throws IOException {
        return this.wrapped.read(buffer, offset, byteCount);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void reset() throws IOException {
        synchronized (this) {
            this.wrapped.reset();
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public long skip(long byteCount) throws IOException {
        // This goes straight to the wrapped stream and bypasses this class's read methods, so a
        // subclass that counts bytes in read will not see skipped bytes.
        return this.wrapped.skip(byteCount);
    }
}
