/*
 * Wraps a preview-track download config as a streamable for the stream service. Construction
 * builds an InternalStreamContent from the config and a streamer from
 * SDIStreamerUtil.createStreamer using that content and the stream id. Stream and stop forward to
 * the streamer, and stream hands over this object so the streamer can fetch the output stream,
 * request contents, start position and listener through the getters. Close releases the input and
 * output streams that this object holds.
 */
package uk.co.braratra.android.library.stream.streamable;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.co.braratra.android.library.eo.server.job.SDIDownloadPreviewTrackJob;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;

/**
 * Streamable that downloads a preview track.
 */
public class SDIDownloadPreviewTrackStreamable implements SDIStreamService.DownloadPreviewTrackStreamable {

    private final SDIDownloadPreviewTrackJob.PreviewTrackConfig config;
    private final SDIStreamUtil.HttpGetRequestContents contents;
    private final int streamId;
    private final InputStream input;
    private final OutputStream output;
    private final SDIStreamerUtil.StreamListener listener;
    private final InternalStreamContent content;
    private final SDIStreamerUtil.Streamer streamer;

    public SDIDownloadPreviewTrackStreamable(final Context context, final SDIDownloadPreviewTrackJob.PreviewTrackConfig config,
                                             final SDIStreamUtil.HttpGetRequestContents contents, final int streamId, final InputStream input,
                                             final OutputStream output, final SDIStreamerUtil.StreamListener listener) {
        // Context and config are required; the other arguments may be null and are stored as
        // given.
        if(context == null || config == null)
            throw new IllegalArgumentException();

        this.config = config;
        this.contents = contents;
        this.streamId = streamId;
        this.input = input;
        this.output = output;
        this.listener = listener;
        // Built before the streamer, since createStreamer needs the content.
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
        // The two streams are closed independently, so an IOException on the input does not stop
        // the output from being closed; both errors are dropped.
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
        // Two previews are equal only with the same stream id and an equal config; hashCode adds
        // the stream id to the config hash, which keeps it consistent with this test.
        if(o instanceof SDIDownloadPreviewTrackStreamable)
            return  streamId == ((SDIDownloadPreviewTrackStreamable)o).streamId && config.equals(((SDIDownloadPreviewTrackStreamable)o).config);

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
        // The stream id is returned here, so it is also the byte position the stream starts from.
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
     * Derives everything the streamer asks for from the preview config; the context parameter is
     * not stored.
     */
    public static final class InternalStreamContent implements SDIStreamerUtil.StreamContent {

        private final SDIDownloadPreviewTrackJob.PreviewTrackConfig config;

        public InternalStreamContent(final Context context, final SDIDownloadPreviewTrackJob.PreviewTrackConfig config) {
            this.config = config;
        }

        @Override
        public String getMimeType() {
            // The MIME type comes from the file format nested in the config's format object, not
            // from the format itself.
            return SDITrackUtil.getMimeTypeForFileFormat(config.getFormat().getFileFormat());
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
            // A fresh HTTP client is created for each call and a signed preview URL is built from
            // the config every time.
            return SDIDownloadPreviewTrackJob.buildSignedPreviewUrl(SDIServerUtil.createHttpClient(), config);
        }

        @Override
        public File getFile() {
            // Always null: a preview has no output file, unlike the catalogue and stream-track
            // contents.
            return null;
        }
    }
}
