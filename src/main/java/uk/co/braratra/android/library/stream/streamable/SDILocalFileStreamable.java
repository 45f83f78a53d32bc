/*
 * Streams a file already on disk through the disk streamer from SDIStreamerUtil. Construction
 * rejects a missing or empty file, then builds an InternalStreamContent from the file and the
 * optional format. Stream and stop forward to the disk streamer, and stream passes this object so
 * the streamer can read the output stream, start position and listener through the getters. This
 * streamable is never remote and has no HTTP request contents, and close releases the held input
 * and output streams.
 */
package uk.co.braratra.android.library.stream.streamable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;

/**
 * Streamable that reads a local file.
 */
public class SDILocalFileStreamable implements SDIStreamService.LocalFileStreamable {

    private final File file;
    private final int streamId;
    private final InputStream input;
    private final OutputStream output;
    private final SDIStreamerUtil.StreamListener listener;

    private InternalStreamContent content;
    private final SDIStreamerUtil.Streamer streamer;

    public SDILocalFileStreamable(final File file, final String format, final int streamId, final InputStream input, final OutputStream output) {
        // Convenience form with no listener; the full constructor stores a null listener.
        this(file, format, streamId, input, output, null);
    }

    public SDILocalFileStreamable(final File file, final String format, final int streamId,
                                   final InputStream input, final OutputStream output, final SDIStreamerUtil.StreamListener listener) {
        // The output is required, but the input may be null, and close skips it in that case.
        if(file == null || output == null)
            throw new IllegalArgumentException();

        // Rejected unless the file exists and has a length other than zero, so getContentLength
        // never reports zero for a file that was valid at construction.
        if(!file.exists() || file.length() == 0L)
            throw new IllegalArgumentException("file invalid");

        this.file = file;
        this.streamId = streamId;
        this.input = input;
        this.output = output;
        this.listener = listener;
        this.content = new InternalStreamContent(this.file, format);
        // Unlike the download streamables, the disk streamer is created without a context, the
        // content or the stream id.
        this.streamer = SDIStreamerUtil.createDiskStreamer();
    }

    @Override
    public void stream() throws IOException {
        streamer.stream(this);
    }

    @Override
    public void stop() {
        streamer.stop();
    }

    @Override
    public void close() {
        // Input and output are closed in separate try blocks so one failure cannot prevent the
        // other; IOExceptions are discarded.
        try {
            if(input != null)
                input.close();
        } catch (final IOException e) {
            // suppress exception
        }

        try {
            if(output != null)
                output.close();
        } catch (final IOException e) {
            // suppress exception
        }
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public SDIStreamerUtil.StreamContent getStreamContent() {
        return content;
    }

    @Override
    public boolean equals(final Object o) {
        // Equal only with the same stream id and an equal File; hashCode adds the file's hash to
        // the stream id, matching this test.
        if(o instanceof SDILocalFileStreamable)
            return streamId == ((SDILocalFileStreamable)o).streamId && file.equals(((SDILocalFileStreamable)o).file);

        return false;
    }

    @Override
    public OutputStream getOutputStream() {
        return output;
    }

    @Override
    public SDIStreamUtil.HttpGetRequestContents getRequestContents() {
        return null;
    }

    @Override
    public int getStartBytePosition() {
        // Returns the stream id, which therefore also acts as the starting byte position.
        return streamId;
    }

    @Override
    public int hashCode() {
        return streamId + file.hashCode();
    }

    @Override
    public SDIStreamerUtil.StreamListener getStreamListener() {
        return listener;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + file + "]";
    }

    public static final class InternalStreamContent implements SDIStreamerUtil.StreamContent {

        private final File file;
        private final String format;

        public InternalStreamContent(final File file, final String format) {
            this.file = file;
            this.format = format;
        }

        @Override
        public String getMimeType() {
            // A non-null format is returned as the MIME type exactly as given; only a null format
            // falls back to a type looked up from the file.
            if(format != null)
                return format;

            return SDITrackUtil.getMimeTypeForFile(file);
        }

        @Override
        public int getContentLength() {
            // The length is read from the file on every call, so it follows the file on disk
            // rather than its size at construction.
            return (int)file.length();
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getUri() {
            return null;
        }

        @Override
        public File getFile() {
            return file;
        }
    }
}
