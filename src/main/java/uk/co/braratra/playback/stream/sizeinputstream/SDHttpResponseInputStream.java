package uk.co.braratra.playback.stream.sizeinputstream;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import uk.co.braratra.utils.SUPair;

/**
 * Wraps {@link SDSizeInputStream} to prepend headers to the beginning of the stream outputting valid HTTP responses.
 */
public class SDHttpResponseInputStream extends SDSizeInputStream {

    /**
     * Null until the first read builds it; once set, the header has been composed and totalLength
     * is valid.
     */
    private SequenceInputStream combinedStream;
    @NonNull
    private SDSizeInputStream source;
    @NonNull
    private HttpResponseHeaderComposer headerComposer;

    private boolean closed;
    /**
     * Header bytes plus the source size, or -1 when the source's size is unknown; bytesRead counts
     * header and body bytes together.
     */
    private long totalLength;
    private long bytesRead;

    public SDHttpResponseInputStream(@NonNull final SDSizeInputStream source, @NonNull final HttpResponseHeaderComposer headerComposer) {
        this.source = source;
        this.headerComposer = headerComposer;
    }

    private void verifyLength() throws IOException {
        // Checked only at end of stream. E.g. a 150-byte header and a source size of 1,000 give a
        // totalLength of 1,150; reading 1,100 bytes reports 950 received. An unknown size has
        // nothing to check.
        if (this.totalLength != -1L && this.bytesRead != this.totalLength) {

            // error streaming response, the source stream length did not match the number of bytes received
            final long sourceLength = this.source.getSize();
            final long headerLength = this.totalLength - sourceLength;
            throw new IOException("source reported length: " + sourceLength + " but the following byte count was received: " + (this.bytesRead - headerLength));
        }
    }

    @Override
    public long getSize() {
        if (this.combinedStream != null) {

            // returns total length if read methods have been called
            return this.totalLength;
        }

        // currently unknown
        return -1L;
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }

        this.closed = true;

        if (this.combinedStream != null) {

            // the combined stream will close the original source when read has constructed it
            this.combinedStream.close();
        } else {

            // otherwise close the source directly
            this.source.close();
        }
    }

    @Override
    public int read() throws IOException {
        if (this.closed) {
            throw new IOException("stream closed");
        }

        if (this.combinedStream != null) {
            final int read = this.combinedStream.read();
            if (read == -1) {
                this.verifyLength();
                return read;
            }

            ++this.bytesRead;
            return read;
        }

        // read one byte to determine if the stream is empty
        final int data = this.source.read();

        final List<InputStream> response = new ArrayList<>();

        // attach the header to the beginning of the response
        final String header = this.headerComposer.compose(this.source.getSize());
        // US-ASCII gives exactly one byte per character, so headerBytes.length is the header's
        // true wire length.
        final byte[] headerBytes = header.getBytes(Charset.forName("US-ASCII").name());
        response.add(new ByteArrayInputStream(headerBytes));
        this.totalLength = this.source.getSize() != -1L ? headerBytes.length + this.source.getSize() : -1L;

        // re-attach the byte if one was read
        if (data != -1) {
            // The consumed byte goes back between the header and the body, so byte order is kept.
            response.add(new ByteArrayInputStream(new byte[] {(byte) data}));
        }

        // read the source last
        response.add(this.source);

        // Closing a SequenceInputStream closes every remaining part, including the source, which
        // close() relies on.
        this.combinedStream = new SequenceInputStream(Collections.enumeration(response));
        // This returns the first header byte, not the byte read from the source.
        final int data2 = this.combinedStream.read();
        ++this.bytesRead;
        return data2;
    }

    @SuppressWarnings("NullableProblems")
    @CallSuper
    @Override
    public int read(@NonNull final byte[] buffer, final int offset, final int byteCount) throws IOException {
        if (this.closed) {
            throw new IOException("stream closed");
        }
        // A zero-length read returns 0 before any header is built.
        if (byteCount == 0) {
            return 0;
        }

        if (this.combinedStream != null) {
            final int read = this.combinedStream.read(buffer, offset, byteCount);
            if (read == -1) {
                this.verifyLength();
                return read;
            }

            this.bytesRead += read;
            return read;
        }

        // read a single byte to trigger combined stream construction
        final int data = this.read();
        if (data == -1) {
            return -1;
        }

        // add the data byte to the buffer
        buffer[offset] = (byte) data;

        // read the remaining bytes
        final int read = this.combinedStream.read(buffer, offset + 1, byteCount - 1);
        this.bytesRead += read;
        return read != -1 ? read + 1 : 1;
    }

    @Override
    public long skip(final long byteCount) throws IOException {
        if (this.closed) {
            throw new IOException("stream closed");
        }

        // call super defined skip which is based on reading and is implemented on top of the above API
        return super.skip(byteCount);
    }

    /**
     * Constructs a valid HTTP response given a set of required headers and a status code and message.
     * Use the builder to add any optional headers to avoid duplicates.
     */
    public static final class HttpResponseHeaderBuilder {

        /**
         * LinkedHashMap keeps the output in insertion order; re-adding a key keeps its first
         * position but replaces its values.
         */
        private final Map<String, List<String>> headers = new LinkedHashMap<>();
        private final int statusCode;
        private final String statusMessage;

        public HttpResponseHeaderBuilder(final int statusCode, @NonNull final String statusMessage) {
            this.statusCode = statusCode;
            this.statusMessage = statusMessage;
        }

        /**
         * Add the date header to the response.
         *
         * @return The builder instance, suitable for chaining.
         */
        @NonNull
        public HttpResponseHeaderBuilder addDateHeader() {
            // Locale.US keeps day and month names in English on any device, and the time zone is
            // set to match the literal GMT suffix.
            final SimpleDateFormat format = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return this.addHeader("Date", format.format(new Date()));
        }

        /**
         * Add the content length header to the response.
         *
         * @return The builder instance, suitable for chaining.
         */
        @NonNull
        public HttpResponseHeaderBuilder addContentLength(final long contentLength) {
            return this.addHeader("Content-Length", Long.toString(contentLength));
        }

        /**
         * Add the content range header to the response.
         * Only suitable for partial content HTTP responses.
         *
         * @return The builder instance, suitable for chaining.
         */
        @NonNull
        public HttpResponseHeaderBuilder addContentRange(final long begin, final long end, final long total) {
            // end is inclusive: 100 bytes starting at 0 give "bytes 0-99/total".
            return this.addHeader("Content-Range", "bytes " + begin + "-" + end + "/" + total);
        }

        /**
         * Add the content type header to the response.
         *
         * @return The builder instance, suitable for chaining.
         */
        @NonNull
        public HttpResponseHeaderBuilder addContentType(@NonNull final String contentType) {
            return this.addHeader("Content-Type", contentType);
        }

        /**
         * Add a header to the response.
         * This overwrites any previous headers of the same key.
         *
         * @return The builder instance, suitable for chaining.
         */
        @NonNull
        public HttpResponseHeaderBuilder addHeader(@NonNull final String key, @NonNull final String value) {
            return this.addHeader(new SUPair<String, String>(key, value));
        }

        /**
         * Add a header to the response.
         * This overwrites any previous headers of the same key.
         *
         * @return The builder instance, suitable for chaining.
         */
        @NonNull
        public HttpResponseHeaderBuilder addHeader(@NonNull final SUPair<String, String> header) {
            final List<String> values = new ArrayList<>();
            values.add(header.second);
            this.headers.put(header.first, values);
            return this;
        }

        /**
         * Build the header as a string and append the standard HTTP delimiter.
         *
         * @return An HTTP header string ready for sending across a socket.
         */
        @NonNull
        public String build() {
            final StringBuilder response = new StringBuilder();

            // first line
            response.append("HTTP/1.0 ").append(this.statusCode).append(" ").append(this.statusMessage).append("\r\n");

            // append each header
            for (final Map.Entry<String, List<String>> header : this.headers.entrySet()) {

                // list of values
                for (final String value : header.getValue()) {

                    // key-value pair
                    response.append(header.getKey()).append(": ").append(value).append("\r\n");
                }
            }

            // end of header is indicated by an additional new line
            response.append("\r\n");

            return response.toString();
        }
    }

    /**
     * Implementations are responsible for composing a valid HTTP response when given an arbitrary length.
     * Please see {@link SDHttpResponseInputStream} for more information.
     */
    public interface HttpResponseHeaderComposer {

        @NonNull
        String compose(long contentLength) throws IOException;
    }

    /**
     * Default implementation of a composer that builds standard OK HTTP responses.
     */
    public static class OkHttpResponseHeaderComposer extends SimpleHttpResponseHeaderComposer {

        public OkHttpResponseHeaderComposer() {
            super(200, "OK");
        }
    }

    /**
     * Default implementation of a composer that builds standard PARTIAL CONTENT HTTP responses.
     */
    public static class PartialContentHttpResponseHeaderComposer extends SimpleHttpResponseHeaderComposer {

        private long start;
        private long fullLength;
        /**
         * Set in compose and read in customizeHeaders, so compose must run first.
         */
        private long contentLength;

        public PartialContentHttpResponseHeaderComposer(final long start, final long fullLength) {
            super(206, "Partial Content");
            this.start = start;
            this.fullLength = fullLength;
        }

        @NonNull
        @Override
        public String compose(long contentLength) throws IOException {
            if (contentLength == 0L) {
                // With a zero length the range end would be start - 1.
                throw new IOException("partial content response cannot have zero content length");
            }

            this.contentLength = contentLength;

            return super.compose(contentLength);
        }

        @CallSuper
        @Override
        public void customizeHeaders(@NonNull final HttpResponseHeaderBuilder builder) throws IOException {
            final long totalLength;
            // E.g. start 1,000 with 500 bytes and no full length gives "bytes 1000-1499/1500".
            if (this.fullLength != -1L) {
                totalLength = this.fullLength;
            } else {

                // without a full length, use the end of this range as the total
                totalLength = this.start + this.contentLength;
            }

            builder.addContentRange(this.start, this.start + this.contentLength - 1, totalLength);
        }
    }

    /**
     * Common header composition behaviour shared by composers.
     */
    public static class SimpleHttpResponseHeaderComposer implements HttpResponseHeaderComposer {

        /**
         * One builder is reused across compose calls; headers with the same key are replaced, so
         * composing again does not duplicate them.
         */
        private final HttpResponseHeaderBuilder headerBuilder;
        private final String contentType;

        public SimpleHttpResponseHeaderComposer(final int status, @NonNull final String message) {
            this.headerBuilder = new HttpResponseHeaderBuilder(status, message);
            this.contentType = null;
        }

        @NonNull
        @Override
        public String compose(final long contentLength) throws IOException {
            if (this.contentType != null) {
                this.headerBuilder.addContentType(this.contentType);
            }

            // indicate to the client that the connection should not be maintained
            this.headerBuilder.addHeader("Connection", "close");

            // the expected content length, when known (else the closed connection ends the body)
            if (contentLength != -1L) {
                this.headerBuilder.addContentLength(contentLength);
            }

            // always append the date header
            this.headerBuilder.addDateHeader();

            // allow further customization by subclasses
            this.customizeHeaders(this.headerBuilder);

            return this.headerBuilder.build();
        }

        /**
         * Add or manipulate headers before finally composing the response.
         */
        public void customizeHeaders(@NonNull final HttpResponseHeaderBuilder builder) throws IOException {
            // let subclasses customize if required
        }
    }
}
