package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import uk.co.braratra.playback.stream.index.SDInputStreamIndex;

/**
 * Passes each call straight to the wrapped stream and never calls the listener itself. Subclasses
 * use getInput and getListener to add completion checks.
 */
public class SDFilterCompleteInputStream extends SDCompleteInputStream implements SDInputStreamIndex {

    private final InputStream input;

    public SDFilterCompleteInputStream(@NonNull InputStream inputStream, @NonNull CompleteListener listener) {
        super(listener);
        this.input = inputStream;
    }

    @NonNull
    public InputStream getInput() {
        return input;
    }
    
    /**
     * Calculates the number of bytes that can be read without blocking.
     * 
     * @return the number of bytes that can be read.
     * @throws IOException if an error occurs while determining the number of available bytes.
     */
    @Override
    public int available() throws IOException {
        return input.available();
    }

    /**
     * Closes the input stream and releases any of the system resources associated with it.
     * 
     * @throws IOException
     *             if an error occurs while closing the input stream.
     */
    @Override
    public void close() throws IOException {
        input.close();
    }

    /**
     * Marks the current position in this input stream. A subsequent call to the {@code reset()} 
     * method will reposition this stream at the last marked position.
     * 
     * @param readLimit
     *          the maximum limit of bytes that can be read before the mark position becomes invalid.
     */
    @Override
    public void mark(int readLimit) {
        // Locks on this stream while forwarding, the same as reset.
        synchronized (this) {
            input.mark(readLimit);
        }
    }

    /**
     * Indicates whether this stream supports the {@code mark()} and {@code reset()} methods. 
     * Streams which support these methods must override this method to return true.
     * 
     * @return true if the {@code mark()} and {@code reset()} methods are supported, false otherwise.
     */
    @Override
    public boolean markSupported() {
        // Mark support follows the wrapped stream. The cipher subclass overrides this to return
        // false.
        return input.markSupported();
    }

    /**
     * Reads a single byte from the underlying input stream and returns the result as an int. -1 
     * is returned if the end of the stream is reached.
     * 
     * @return the byte read or -1 if the end of the stream has been reached.
     * @exception IOException if the stream is closed or another IOException occurs.
     */
    @Override
    public int read() throws IOException {
        return input.read();
    }

    /**
     * Reads bytes from the filter input stream and stores them in the specified byte array.
     * 
     * @param buffer
     *            the byte array in which to store the bytes read.
     * @return the number of bytes actually read or -1 if the end of the stream has been reached.
     * @exception IOException
     *                if the stream is closed or another IOException occurs.
     */
    @Override
    public int read(@NonNull byte[] buffer) throws IOException {
        // Routed through the three-argument read so a subclass that overrides only that form also
        // handles this one. The cipher subclass relies on this to decrypt.
        return this.read(buffer, 0, buffer.length);
    }

    /**
     * Reads at most {@code byteCount} bytes from the filter input stream and stores them in the 
     * specified array {@code buffer} starting at {@code offset}. 
     * 
     * @param buffer
     *            the byte array in which to store the bytes read.
     * @param byteOffset
     *            the initial position in {@code buffer} to start storing bytes. 
     * @param byteCount
     *            the maximum number of bytes to store.
     * @return the number of bytes actually read or -1 if the end of the stream has been reached.
     * @exception IOException
     *                if the stream is closed or another IOException occurs.
     */
    @Override
    public int read(@NonNull byte[] buffer, final int byteOffset, final int byteCount) throws IOException {
        return input.read(buffer, byteOffset, byteCount);
    }
    
    /**
     * Resets this filter input stream's position to the last {@code mark()} location.
     * 
     * @exception IOException
     *            if a problem occurs during reseting.
     */
    @Override
    public void reset() throws IOException {
        synchronized (this) {
            input.reset();
        }
    }

    /**
     * Skips a maximum of {@code count} bytes from this stream.
     * 
     * @param byteCount
     *            the number of bytes to skip.
     * @return the number of bytes actually skipped.
     * @exception IOException
     *            if the stream is closed or another IOException occurs.
     */
    @Override
    public long skip(final long byteCount) throws IOException {
        // Skips on the wrapped stream directly. Subclasses that transform bytes override this, as
        // the cipher stream does.
        return input.skip(byteCount);
    }
}
