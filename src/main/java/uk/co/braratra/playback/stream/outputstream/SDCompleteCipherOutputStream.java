/*
 * Passes written bytes through a caller-supplied Cipher and forwards the output to the target held
 * by SDFilterCompleteOutputStream. Each write feeds Cipher.update and counts the input bytes. On
 * close the CompleteListener gets that count and decides whether the cipher is finished. The
 * doFinal bytes are written only when it answers true, then the target is flushed and, in a
 * finally block, closed.
 */
package uk.co.braratra.playback.stream.outputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class SDCompleteCipherOutputStream extends SDFilterCompleteOutputStream
{
    private final Cipher cipher;

    /**
     * Counts bytes handed to the cipher, not bytes it produced; this is the number reported to the
     * listener.
     */
    private long bytesWritten;
    private boolean closed;

    public SDCompleteCipherOutputStream(@NonNull final OutputStream stream, @NonNull final Cipher cipher, @NonNull final CompleteListener listener)
    {
        super(stream, listener);

        this.cipher = cipher;
    }

    @Override
    public void close() throws IOException
    {
        if(closed)
        {
            return;
        }

        // Set before any work so a failed close is not retried and later writes throw.
        closed = true;

        try
        {
            if(this.getListener().onComplete(this, bytesWritten))
            {
                byte[] result = cipher.doFinal();
                if (result != null)
                {
                    this.getTarget().write(result);
                }
            }
            this.getTarget().flush();
        }
        catch (final BadPaddingException | IllegalBlockSizeException exception)
        {
            // Padding and block-size failures from doFinal become an IOException carrying only the
            // message; the finally block still closes the target.
            throw new IOException(exception.getMessage());
        }
        finally
        {
            this.getTarget().close();
        }
    }

    @Override
    public void write(final int oneByte) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        write(new byte[] { (byte) oneByte }, 0, 1);
    }

    @Override
    public void write(@NonNull byte[] buffer) throws IOException
    {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(@NonNull byte[] buffer, int offset, int length) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        if(length == 0)
        {
            return;
        }

        // update may return null while a block cipher holds back a partial block; those bytes come
        // out of a later update or of doFinal.
        byte[] result = cipher.update(buffer, offset, length);
        if (result != null)
        {
            this.getTarget().write(result);
        }
        bytesWritten += length;
    }
}
