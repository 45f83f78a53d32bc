package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.NonNull;

import java.io.InputStream;

/**
 * Base for streams that report their end position to a CompleteListener, which decides whether
 * that end counts as complete.
 */
public abstract class SDCompleteInputStream extends InputStream {
    public interface CompleteListener {
        /**
         *
         * @param stream stream
         * @param position position at completion
         * @return true if position is in completion range
         */
        boolean onComplete(@NonNull SDCompleteInputStream stream, long position);
    }

    @NonNull
    private final CompleteListener listener;

    protected SDCompleteInputStream(@NonNull CompleteListener listener) {
        this.listener = listener;
    }

    @NonNull
    protected CompleteListener getListener() {
        return listener;
    }
}
