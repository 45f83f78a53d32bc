/*
 * Serves the bytes of one wrapped stream while taking the reported size from a separate Delegate.
 * The filter superclass forwards every read, and only getSize is replaced. A FixedDelegate returns
 * a number captured at construction. A SizeDelegate asks another SDSizeInputStream each time.
 */
package uk.co.braratra.playback.stream.sizeinputstream;

import android.support.annotation.NonNull;

import java.io.InputStream;

/**
 * Delegates size information retrieval to a {@link Delegate}.
 */
public class SDDelegateSizeInputStream extends SDFilterSizeInputStream {

    private final Delegate delegate;

    public SDDelegateSizeInputStream(@NonNull final InputStream wrapped, final long size) {
        // The size is stored once here, so nothing later read from the wrapped stream can change
        // what getSize reports.
        this(wrapped, new FixedDelegate(size));
    }

    public SDDelegateSizeInputStream(@NonNull final InputStream wrapped, @NonNull final Delegate delegate) {
        super(wrapped);
        this.delegate = delegate;
    }

    public SDDelegateSizeInputStream(@NonNull final InputStream wrapped, @NonNull final SDSizeInputStream sizeStream) {
        // The size is asked of sizeStream on every call, so it follows that stream's current
        // answer even when other bytes are served.
        this(wrapped, new SizeDelegate(sizeStream));
    }

    @Override
    public long getSize() {
        return this.delegate.getSize();
    }

    public interface Delegate {

        long getSize();
    }

    public static class FixedDelegate implements Delegate {

        private final long size;

        public FixedDelegate(final long size) {
            this.size = size;
        }

        @Override
        public long getSize() {
            return this.size;
        }
    }

    public static class SizeDelegate implements Delegate {

        @NonNull
        private final SDSizeInputStream stream;

        public SizeDelegate(@NonNull final SDSizeInputStream stream) {
            this.stream = stream;
        }

        @Override
        public long getSize() {
            return this.stream.getSize();
        }
    }
}
