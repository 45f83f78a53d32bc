package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;

import uk.co.braratra.playback.util.SDStreamUtil;

/**
 * Decrypts through a Cipher. At the end of input it asks the listener whether the plaintext
 * position counts as complete, and that answer decides how finalisation errors are handled.
 */
public class SDCompleteCipherInputStream extends SDFilterCompleteInputStream {

    private final Cipher cipher;
    private final byte[] inputBuffer;
    private byte[] outputBuffer;

    private long position;

    private boolean finished;
    private int outPos;
    private int outLen;
    private boolean closed;

    /**
     * Creates a new {@code SDCompleteCipherInputStream}.
     *
     * @param inputStream  the underlying input stream.
     * @param cipher       the cipher engine to use for processing data read from the underlying
     *                     input stream.
     * @param listener     asked whether the stream was read to completion when it ends.
     */
    public SDCompleteCipherInputStream(@NonNull InputStream inputStream, @NonNull Cipher cipher, @NonNull CompleteListener listener) {
        super(inputStream, listener);

        this.cipher = cipher;

        // Stream ciphers report block size 0, which is treated as 1.
        int blockSize = Math.max(cipher.getBlockSize(), 1);
        // The input buffer is the largest multiple of the block size within 8 KiB, and at least
        // one block. Example: block 16 gives 8192, block 24 gives 8184.
        int bufferSize = Math.max(blockSize, (1024*8)/blockSize*blockSize);
        this.inputBuffer = new byte[bufferSize];
        int bufferOutputSize = bufferSize;
        if (blockSize > 1) {
            // room for output held back by the cipher between blocks
            bufferOutputSize += blockSize * 2;
        }
        this.outputBuffer = new byte[bufferOutputSize];
    }

    /**
     * Recalculates the amount of data available to be read from the cipher engine.
     * 
     * @return true if data became available, false otherwise.
     * @exception IOException if an I/O error occurs while reading from the underlying input stream.
     */
    private boolean fillOutput() throws IOException {
        if (finished) {
            return false;
        } else {
            outPos = 0;
            outLen = 0;
            
            // A block cipher may hold back a partial block, so update can return 0 bytes. The loop
            // reads again until output appears or input ends.
            while (outLen == 0) {
                int readLen = 0;

                // The output buffer grows to what the cipher says a full input buffer can produce,
                // so update does not run short.
                int inputSize = cipher.getOutputSize(inputBuffer.length);
                if (outputBuffer == null || outputBuffer.length < inputSize) {
                    outputBuffer = new byte[inputSize];
                }

                readLen = getInput().read(inputBuffer);
                if (readLen == -1) {
                    try {
                        outLen = cipher.doFinal(outputBuffer, 0);
                        // position counts plaintext bytes produced, not bytes read from the input.
                        position += outLen;
                    } catch (Exception e) {
                        // A failed finalisation is an error only if the listener accepts the
                        // position as complete. Otherwise the stream just ends.
                        if (getListener().onComplete(this, position)) {
                            throw new IOException("error finalizing cipher: " + e.getMessage());
                        } else {
                            // the stream did not reach completion, so a failed finalisation is expected
                            outLen = 0;
                            finished = true;
                            return false;
                        }
                    }
                    // A successful finalisation must also land on a position the listener accepts,
                    // or the read fails.
                    if (getListener().onComplete(this, position)) {
                        finished = true;
                        // The final chunk may be empty, in which case read returns -1.
                        return outLen != 0;
                    } else {
                        throw new IOException("cipher incorrectly finalised at position: " + position);
                    }
                } else {
                    try {
                        outLen = cipher.update(inputBuffer, 0, readLen, outputBuffer, 0);
                        position += outLen;
                    } catch (ShortBufferException e) {
                        // the output buffer is sized from getOutputSize, so this should not happen
                        throw new AssertionError(e);
                    }
                }
            }
            return true;
        }
    }

    //************************************************************************************************
    // Java.io.InputStream Implementation
    //************************************************************************************************

    /**
     * Calculates the number of bytes that can be read without blocking.
     * 
     * @return the number of bytes that can be read.
     * @throws IOException if an error occurs while determining the number of available bytes.
     */
    @Override
    public int available() throws IOException {
        // Counts only bytes already decrypted and buffered. It never reads the input.
        return outLen - outPos;
    }

    /**
     * Closes this cipher input stream and releases any of the system resources associated with it.
     * 
     * @throws IOException if an error occurs closing this input stream.
     */
    @Override
    public void close() throws IOException {
        // A second close has no effect.
        if (closed) {
            return;
        }
        closed = true;
        getInput().close();
        try {
            cipher.doFinal();
        } catch (GeneralSecurityException e) {
            // finalisation errors are ignored on close
        }
    }
    
    /**
     * Indicates that this stream does not support {@code mark()} and {@code reset()}.
     * 
     * @return false.
     */
    @Override
    public boolean markSupported() {
        return false;
    }

    /**
     * Reads a single byte from this stream and returns it as an integer in the range 0-255. 
     * 
     * @return the byte read or -1 if the end of stream has been reached.
     * @exception IOException if the stream is closed or another IOException occurs.
     */
    @Override
    public int read() throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
        
        // have we used all the available data? If so, get some more...
        if ((outPos == outLen) && !fillOutput()) {
            return -1;
        }
        return outputBuffer[outPos++] & 0xFF;
    }

    /**
     * Reads bytes from this stream and stores them in the specified byte array. The maximum number 
     * of bytes read is limited to {@code byteCount}. However, because of the way that some 
     * cipher engines process data, fewer bytes may be returned.
     * 
     * @param buffer
     *            the byte array in which to store the bytes read.
     * @return the number of bytes actually read or -1 if the end of the stream has been reached.
     * @exception IOException
     *                if the stream is closed or another IOException occurs.
     */
    @Override
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
        
        if ((outPos == outLen) && !fillOutput()) {
            return -1;
        }
        
        int bytesRead = outLen - outPos;
        // At most the buffered bytes are returned, so a short count does not mean end of stream.
        if (bytesRead < byteCount) {
            byteCount = bytesRead;
        }
        System.arraycopy(this.outputBuffer, outPos, buffer, byteOffset, byteCount);
        outPos += byteCount;
        return byteCount;
    }

    /**
     * Skips a maximum of {@code count} bytes from this stream.
     * 
     * @param byteCount
     *            the number of bytes to skip.
     * @return the number of bytes actually skipped.
     * @exception IOException
     *                if the stream is closed or another IOException occurs.
     */
    @Override
    public long skip(long byteCount) throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
        // Passes this stream, not the input, so skipped bytes still pass through the cipher.
        return SDStreamUtil.readUpTo(this, byteCount);
    }
}
