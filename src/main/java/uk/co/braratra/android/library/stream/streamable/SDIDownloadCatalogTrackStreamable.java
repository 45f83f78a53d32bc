/*
 * Wraps a catalogue-track download config as a streamable that the stream service can run, stop
 * and close. The constructor builds an InternalStreamContent from the config and passes it, with
 * the stream id, to SDIStreamerUtil.createStreamer. Stream and stop delegate to that streamer, and
 * stream passes this object so the streamer can read the output, request contents, start position
 * and listener back through the getters. The input and output streams are held here and released
 * only by close.
 */
package uk.co.braratra.android.library.stream.streamable;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.co.braratra.android.library.eo.server.job.SDIDownloadCatalogTrackJob;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;

/**
 * Streamable that downloads a catalogue track.
 */
public class SDIDownloadCatalogTrackStreamable implements SDIStreamService.DownloadCatalogTrackStreamable {

    private final SDIDownloadCatalogTrackJob.CatalogTrackConfig config;
    private final SDIStreamUtil.HttpGetRequestContents contents;
    private final int streamId;
    private final InputStream input;
    private final OutputStream output;
    private final SDIStreamerUtil.StreamListener listener;
    private final InternalStreamContent content;
    private final SDIStreamerUtil.Streamer streamer;

    public SDIDownloadCatalogTrackStreamable(final Context context, final SDIDownloadCatalogTrackJob.CatalogTrackConfig config,
                                             final SDIStreamUtil.HttpGetRequestContents contents, final int streamId, final InputStream input,
                                             final OutputStream output, final SDIStreamerUtil.StreamListener listener) {
        // Only context and config are checked; contents, input, output and listener may be null,
        // and the getters return a null unchanged.
        if(context == null || config == null)
            throw new IllegalArgumentException();

        this.config = config;
        this.contents = contents;
        this.streamId = streamId;
        this.input = input;
        this.output = output;
        this.listener = listener;
        // The content has to exist before the streamer is created, because createStreamer takes it
        // as an argument.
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
        // Each stream is closed in its own try block, so a failure closing the input still lets
        // the output be closed; IO errors are swallowed and never reach the caller.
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
        // Equality needs both the stream id and the config to match, and hashCode sums the same
        // two parts, so equal instances hash alike as long as the config's own equals and hashCode
        // agree.
        if(o instanceof SDIDownloadCatalogTrackStreamable)
            return streamId == ((SDIDownloadCatalogTrackStreamable)o).streamId && config.equals(((SDIDownloadCatalogTrackStreamable)o).config);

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
        // Returns the stream id, so the id given to the constructor also serves as the starting
        // byte position.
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
    public long getTrackId() {
        return config.getTrackId();
    }

    protected SDIStreamerUtil.Streamer getStreamer() {
        return streamer;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + config.getTrackId() + "]";
    }

    /**
     * Answers the streamer's questions about the track by reading the config on each call; the
     * context argument is accepted but not kept.
     */
    public static final class InternalStreamContent implements SDIStreamerUtil.StreamContent {

        private final SDIDownloadCatalogTrackJob.CatalogTrackConfig config;

        public InternalStreamContent(final Context context, final SDIDownloadCatalogTrackJob.CatalogTrackConfig config) {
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
            // Each call creates a new HTTP client and rebuilds the stream URL from the config;
            // nothing is cached.
            return SDIDownloadCatalogTrackJob.buildStreamUrl(SDIServerUtil.createHttpClient(), config);
        }

        @Override
        public File getFile() {
            return config.getOutputFile();
        }
    }
}
