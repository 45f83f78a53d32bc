/*
 * Base for streams that report completion to a CompleteListener. onComplete receives the stream
 * and a byte count, and in SDCompleteCipherOutputStream its result decides whether the cipher is
 * finished on close.
 */
package uk.co.braratra.playback.stream.outputstream;

import android.support.annotation.NonNull;

import java.io.OutputStream;

public abstract class SDCompleteOutputStream extends OutputStream
{
    @NonNull
    private final CompleteListener listener;

    protected SDCompleteOutputStream(@NonNull final CompleteListener listener)
    {
        this.listener = listener;
    }

    @NonNull
    protected CompleteListener getListener()
    {
        return listener;
    }

    public interface CompleteListener
    {
        boolean onComplete(@NonNull final SDCompleteOutputStream stream, long bytesWritten);
    }
}
