/*
 * Reads from a list of alternative streams one at a time, starting with the first. When the
 * current stream ends or throws IOException, it is closed and the next one is skipped forward to
 * the count of bytes already delivered, so reading carries on at the same offset. A stream that
 * cannot be skipped that far is passed over. index names the current stream and position counts
 * the bytes delivered; once every stream is used up, reads return -1 or rethrow the last
 * exception.
 */
package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.CallSuper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import uk.co.braratra.playback.stream.index.SDInputStreamIndex;
import uk.co.braratra.playback.util.SDStreamUtil;

public class SDFallbackInputStream extends InputStream implements SDInputStreamIndex {
    @NonNull
    private final List<? extends InputStream> streams;

    /**
     * Equals the number of streams once all of them are used up.
     */
    private int index;
    /**
     * Bytes delivered across all streams, and so the offset each fallback stream is skipped to.
     */
    private long position;

    private boolean closed;

    public SDFallbackInputStream(@NonNull final InputStream... streams) {
        super();
        if (streams.length == 0) {
            throw new IllegalArgumentException("at least one stream must be provided");
        }
        this.streams = Arrays.asList(streams);
    }

    /**
     * close the current stream and move to the next one, seeking it to the given position
     * @param offset new position
     * @return the next stream positioned at offset, or null if no stream remains
     */
    @Nullable
    private InputStream advance(@IntRange final long offset) {
        // Already past the last stream: nothing is left to close or open.
        if (index >= streams.size()) {
            return null;
        }
        final int prev = index;
        try {
            index ++;
            if (index == streams.size()) {
                return null;
            }
            // only skip on the next stream if offset > 0; a stream that cannot reach it is passed over
            final InputStream next = streams.get(index);
            if (offset != 0) {
                final long skipped = skipSafely(next, offset);
                // A short skip, or -1 from skipSafely, passes over this stream, and the recursive
                // call closes it in its own finally. Example: at position 100, if stream 1 skips
                // only 40, stream 2 is tried and stream 1 is closed.
                if (skipped != offset) {
                    return advance(offset);
                }
            }
            return next;
        } finally {
            // The stream being left is closed whether or not a next one was found.
            try {
                streams.get(prev).close();
            } catch (IOException e) {
                // ignore, if this doesn't close properly, too bad
            }
        }
    }

    @Nullable
    public InputStream current() throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
        // Null once every stream has been used.
        if (index >= streams.size()) {
            return null;
        }
        return streams.get(index);
    }

    @Override
    public int available() throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
        final InputStream current = current();
        return current != null ? current.available() : 0;
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        // Set first so that reads fail while the loop closes the current stream and then each
        // later one; advance(0) skips nothing.
        closed = true;
        // make sure all streams are closed
        while (advance(0) != null) {
        }
    }

    @Override
    public int read() throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
        while (true) {
            try {
                final InputStream current = current();
                if (current == null) {
                    return -1;
                }
                final int read = current.read();
                if (read != -1) {
                    position += 1;
                    return read;
                }
                // End of this stream: move on, and if none remains, the next pass of the loop
                // returns -1.
                advance(position);
            } catch (IOException e) {
                // An error moves on to the next stream; the error is rethrown only when no stream
                // remains.
                if (advance(position) == null) {
                    throw e;
                }
            }
        }
    }

    @Override
    @CallSuper
    public int read(@NonNull byte[] bytes, int byteOffset, int byteCount) throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
        while (true) {
            try {
                final InputStream current = current();
                if (current == null) {
                    return -1;
                }
                final int read = current.read(bytes, byteOffset, byteCount);
                if (read != -1) {
                    // Counted so that a fallback stream resumes just after these bytes.
                    position += read;
                    return read;
                }
                advance(position);
            } catch (IOException e) {
                if (advance(position) == null) {
                    throw e;
                }
            }
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
        while (true) {
            try {
                final InputStream current = current();
                if (current == null) {
                    return 0;
                }
                if (byteCount <= 0) {
                    return 0;
                }
                final long skipped = current.skip(byteCount);
                if (skipped != 0) {
                    position += skipped;
                    return skipped;
                }
                // A zero skip is checked with a single read; only a read of -1 moves on to the next stream.
                if (current.read() != -1) {
                    position += 1;
                    return 1;
                }
                advance(position);
            } catch (IOException e) {
                if (advance(position) == null) {
                    throw e;
                }
            }
        }
    }

    /**
     * Turns an IOException into -1, which never matches a positive offset, so advance passes over
     * that stream.
     */
    private static long skipSafely(@NonNull final InputStream current, final long offset) {
        try {
            return SDStreamUtil.skipFully(current, offset);
        } catch (IOException e) {
            return -1;
        }
    }
}
