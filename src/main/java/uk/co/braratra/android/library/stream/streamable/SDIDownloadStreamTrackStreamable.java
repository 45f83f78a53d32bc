/*
 * Wraps a stream-track download config, which carries both a track id and a shop id, as a
 * streamable for the stream service. The constructors store the arguments, build an
 * InternalStreamContent from the config, then create a streamer from that content and the stream
 * id. Stream and stop delegate to the streamer; stream passes this object so the streamer reads
 * the output, request contents, start position and listener back through the getters. Close
 * releases the held input and output streams.
 */
package uk.co.braratra.android.library.stream.streamable;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.co.braratra.android.library.eo.server.job.SDIDownloadStreamTrackJob;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;

/**
 * Streamable that downloads a stream track.
 */
public class SDIDownloadStreamTrackStreamable implements SDIStreamService.DownloadStreamTrackStreamable {

    private final SDIDownloadStreamTrackJob.StreamTrackConfig config;
    private final SDIStreamUtil.HttpGetRequestContents contents;
    private final int streamId;
    private final InputStream input;
    private final OutputStream output;
    private final SDIStreamerUtil.StreamListener listener;
    private final InternalStreamContent content;
    private final SDIStreamerUtil.Streamer streamer;

    public SDIDownloadStreamTrackStreamable(final Context context, final SDIDownloadStreamTrackJob.StreamTrackConfig config,
                                            final SDIStreamUtil.HttpGetRequestContents contents, final int streamId,
                                            final InputStream input, final OutputStream output) {
        // Convenience form with no listener; it delegates to the full constructor with a null
        // listener, so getStreamListener then returns null.
        this(context, config, contents, streamId, input, output, null);
    }

    public SDIDownloadStreamTrackStreamable(final Context context, final SDIDownloadStreamTrackJob.StreamTrackConfig config,
                                            final SDIStreamUtil.HttpGetRequestContents contents, final int streamId,
                                            final InputStream input, final OutputStream output, final SDIStreamerUtil.StreamListener listener) {
        // Only the context and config are validated; null contents, input, output or listener are
        // accepted.
        if(context == null || config == null)
            throw new IllegalArgumentException();

        this.config = config;
        this.contents = contents;
        this.streamId = streamId;
        this.input = input;
        this.output = output;
        this.listener = listener;
        // The content is created first because the streamer is built from it on the next line.
        this.content = new InternalStreamContent(context, this.config);
        this.streamer = SDIStreamerUtil.createStreamer(context, this.content, this.streamId);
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
        // Input and output are closed in separate try blocks so one failure cannot skip the other;
        // IOExceptions are discarded.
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
        return streamer.isRemote();
    }

    @Override
    public SDIStreamerUtil.StreamContent getStreamContent() {
        return content;
    }

    @Override
    public boolean equals(final Object o) {
        // Equal only with a matching stream id and an equal config; hashCode sums the same two
        // values, so it agrees with this test while the config's equals and hashCode agree.
        if(o instanceof SDIDownloadStreamTrackStreamable)
            return streamId == ((SDIDownloadStreamTrackStreamable)o).streamId && config.equals(((SDIDownloadStreamTrackStreamable)o).config);

        return false;
    }

    @Override
    public OutputStream getOutputStream() {
        return output;
    }

    @Override
    public SDIStreamUtil.HttpGetRequestContents getRequestContents() {
        return contents;
    }

    @Override
    public int getStartBytePosition() {
        // Returns the stream id, which therefore also acts as the starting byte offset.
        return streamId;
    }

    @Override
    public int hashCode() {
        return streamId + config.hashCode();
    }

    @Override
    public SDIStreamerUtil.StreamListener getStreamListener() {
        return listener;
    }

    @Override
    public long getShopId() {
        return config.getShopId();
    }

    public long getTrackId() {
        return config.getTrackId();
    }

    protected SDIStreamerUtil.Streamer getStreamer() {
        return streamer;
    }

    @Override
    public String toString() {
        // Includes both the track id and the shop id, e.g. "SDIDownloadStreamTrackStreamable[42,
        // 7]" for track 42 in shop 7.
        return getClass().getSimpleName() + "[" + config.getTrackId() + ", " + config.getShopId() + "]";
    }

    /**
     * Reads the stream-track config on each call to describe the content; the context parameter is
     * not kept.
     */
    public static final class InternalStreamContent implements SDIStreamerUtil.StreamContent {

        private final SDIDownloadStreamTrackJob.StreamTrackConfig config;

        public InternalStreamContent(final Context context, final SDIDownloadStreamTrackJob.StreamTrackConfig config) {
            this.config = config;
        }

        @Override
        public String getMimeType() {
            return SDITrackUtil.getMimeTypeForFormat(config.getFormat());
        }

        @Override
        public int getContentLength() {
            return config.getContentLength();
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getUri() {
            // A new HTTP client is made and a signed stream URL is built from the config on every
            // call.
            return SDIDownloadStreamTrackJob.buildSignedStreamUrl(SDIServerUtil.createHttpClient(), config);
        }

        @Override
        public File getFile() {
            // The download target comes from the config's output file.
            return config.getOutputFile();
        }
    }
}
