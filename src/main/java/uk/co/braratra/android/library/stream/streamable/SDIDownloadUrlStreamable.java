/*
 * Streams the content at a plain URL, treating it as mp3, through a streamer created by
 * SDIStreamerUtil.createStreamer from an InternalStreamContent and the stream id. Stream and stop
 * forward to the streamer, and stream passes this object so the streamer can reach the output,
 * request contents, start position and listener through the getters. One public constructor
 * installs a LimitedStreamListener that stops the streamer once the byte count from the start
 * position reaches the given content length. The other constructors leave size and content length
 * at -1 and use the listener given by the caller, or none. Close releases the input and output
 * streams held here.
 */
package uk.co.braratra.android.library.stream.streamable;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nz.co.jsalibrary.android.util.JSAFileUtil;
import nz.co.jsalibrary.android.util.JSARandomUtil;

import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;

/**
 * Streamable that downloads the content of a URL.
 */
public class SDIDownloadUrlStreamable implements SDIStreamService.Streamable, SDIStreamService.UrlStreamable {

    /**
     * The URL is both what the streamer reads from and, with the stream id, the identity used by
     * equals and hashCode.
     */
    private final String url;
    private final SDIStreamUtil.HttpGetRequestContents contents;
    private final int streamId;
    /**
     * Reported as the content length; -1 when built through the constructors without a size.
     */
    private final int size;
    private final File file;
    private final InputStream input;
    private final OutputStream output;
    private final SDIStreamerUtil.StreamListener listener;

    private final InternalStreamContent content;
    private final SDIStreamerUtil.Streamer streamer;

    public SDIDownloadUrlStreamable(final Context context, final String url, final SDIStreamUtil.HttpGetRequestContents contents,
                                    final int streamId, final int size, final File file, final int contentLength,
                                    final InputStream input, final OutputStream output) {
        // The content length is used only to set the listener's limit, with the stream id as its
        // offset; it is not stored otherwise.
        this(context, url, contents, streamId, size, file, contentLength, input, output,
                new LimitedStreamListener(streamId, contentLength));
    }

    /**
     * Unlike the track streamables, this one also rejects a null input or output, so close never
     * meets a null stream when built through these constructors.
     */
    private SDIDownloadUrlStreamable(final Context context, final String url, final SDIStreamUtil.HttpGetRequestContents contents,
                                     final int streamId, final int size, final File file, final int contentLength,
                                     final InputStream input, final OutputStream output, final SDIStreamerUtil.StreamListener listener) {
        if(context == null || url == null || input == null || output == null)
            throw new IllegalArgumentException();

        this.url = url;
        this.contents = contents;
        this.streamId = streamId;
        this.size = size;
        this.file = file;
        this.input = input;
        this.output = output;
        this.listener = listener;
        this.content = new InternalStreamContent(this.url, this.size, this.file);
        this.streamer = SDIStreamerUtil.createStreamer(context, this.content, this.streamId);
    }

    public SDIDownloadUrlStreamable(final Context context, final String url, final SDIStreamUtil.HttpGetRequestContents contents,
                                    final int streamId, final InputStream input, final OutputStream output) {
        this(context, url, contents, streamId, input, output, null);
    }

    public SDIDownloadUrlStreamable(final Context context, final String url, final SDIStreamUtil.HttpGetRequestContents contents,
                                    final int streamId, final InputStream input, final OutputStream output,
                                    final SDIStreamerUtil.StreamListener listener) {
        // Passes -1 for both size and content length and null for the file, so the content reports
        // a length of -1 and getFile falls back to a random temp file.
        this(context, url, contents, streamId, -1, null, -1, input, output, listener);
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
        // Each stream is closed in its own try block so a failed input close does not skip the
        // output; IOExceptions are swallowed.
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
        // Equal only with the same stream id and the same URL string; hashCode adds the URL hash
        // to the stream id, consistent with this test.
        if(o instanceof SDIDownloadUrlStreamable)
            return streamId == ((SDIDownloadUrlStreamable)o).streamId && url.equals(((SDIDownloadUrlStreamable)o).url);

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
        // The stream id is returned as the start position, which is also the offset the limited
        // listener measures from.
        return streamId;
    }

    @Override
    public int hashCode() {
        return streamId + url.hashCode();
    }

    @Override
    public SDIStreamerUtil.StreamListener getStreamListener() {
        return listener;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + url + "]";
    }

    /**
     * Describes the URL content to the streamer from the three values passed to it.
     */
    public static final class InternalStreamContent implements SDIStreamerUtil.StreamContent {

        private final String url;
        private final int size;
        private final File file;

        public InternalStreamContent(final String url, final int size, final File file) {
            this.url = url;
            this.size = size;
            this.file = file;
        }

        @Override
        public String getMimeType() {
            // The MIME type is fixed to the mp3 one whatever the URL points at.
            return SDITrackUtil.getMimeTypeForFileFormat("mp3");
        }

        @Override
        public int getContentLength() {
            return size;
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getUri() {
            return url;
        }

        @Override
        public File getFile() {
            // A given file is returned unchanged; without one, each call builds a new random name,
            // so two calls can return different files.
            if(file != null)
                return file;

            // fall back to a randomly named file in the external storage temp folder
            return new File(JSAFileUtil.joinPaths(new String[]{Environment.getExternalStorageDirectory().getAbsolutePath(),
                    ".temp"}), JSARandomUtil.randomString(10) + ".mp3");
        }
    }

    /**
     * Stops the streamer once the streamed amount reaches the limit.
     */
    private static final class LimitedStreamListener implements SDIStreamerUtil.StreamListener {

        private final int offset;
        private final int limit;

        private LimitedStreamListener(final int offset, final int limit) {
            this.offset = offset;
            this.limit = limit;
        }

        @Override
        public void onStarted(final SDIStreamerUtil.Streamer streamer, final SDIStreamService.Streamable streamable, final int streamId) {
            // do nothing
        }

        @Override
        public void onProgress(final SDIStreamerUtil.Streamer streamer, final SDIStreamService.Streamable streamable, final int streamId, final int progress, final int max) {
            // Stops once the bytes counted from the starting offset reach the limit; a limit of -1
            // never stops. Example: offset 1000, limit 500, callback stream id 1000: progress 499
            // gives 499 < 500 and returns, and progress 500 gives 500 and stops the streamer.
            if(limit == -1 || progress + streamId - offset < limit)
                return;

            streamer.stop();
        }

        @Override
        public void onError(final SDIStreamerUtil.Streamer streamer, final SDIStreamService.Streamable streamable, final int streamId, final Exception ex) {
            // do nothing
        }

        @Override
        public void onStopped(final SDIStreamerUtil.Streamer streamer, final SDIStreamService.Streamable streamable, final int streamId) {
            // do nothing
        }
    }
}
