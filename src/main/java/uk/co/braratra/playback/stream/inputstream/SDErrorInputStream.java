/*
 * An InputStream that throws its stored IOException from every read, skip and available call, so a
 * failure can be passed where a stream is expected.
 */
package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * close is not overridden, so closing succeeds without throwing.
 */
public class SDErrorInputStream extends InputStream {

    @NonNull
    private IOException error;

    public SDErrorInputStream(@NonNull final IOException error) {
        this.error = error;
    }

    @Override
    public int read(@NonNull byte[] buffer) throws IOException {
        throw error;
    }

    @Override
    public int read() throws IOException {
        throw error;
    }

    @Override
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        throw error;
    }

    @Override
    public int available() throws IOException {
        throw error;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        throw error;
    }
}
