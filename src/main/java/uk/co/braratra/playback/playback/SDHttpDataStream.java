package uk.co.braratra.playback.playback;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.braratra.utils.SUTextUtil;

public class SDHttpDataStream implements SDDataStream {

	/**
	 * Matches "bytes first-last/total". Only first and last are used; the total is ignored.
	 */
	private static final Pattern contentRangePattern = Pattern.compile("^bytes (\\d+)-(\\d+)/(\\d+)$");
	/**
	 * One skip buffer is shared by all instances. getAndSet(null) gives the taker sole use of it,
	 * and a thread that finds it empty allocates its own.
	 */
	private static final AtomicReference<byte[]> bufferPool = new AtomicReference<>();

	private final long connectTimeout;
	private final long readTimeout;
	private final boolean followRedirects;
	private final boolean allowGzip;
	private final int maxRedirects;

	@NonNull
	private final String uri;
	@Nullable
	private final String userAgent;

	@Nullable
	private final Set<String> allowedContentTypes;

	private SDDataSpec dataSpec;
	private HttpURLConnection connection;
	private InputStream inputStream;
	private URL url;
	private long bytesRead;
	private long bytesSkipped;
	private long length;
	private long bytesToSkip;

	protected SDHttpDataStream(@NonNull final Builder builder) {

		this.uri = builder.uri;
		this.userAgent = builder.userAgent;
		this.connectTimeout = builder.connectTimeout;
		this.readTimeout = builder.readTimeout;
		// The set is copied, so later changes to the builder's set do not affect this stream.
		this.allowedContentTypes = builder.allowedContentTypes != null ? new HashSet<>(builder.allowedContentTypes) : null;
		this.followRedirects = builder.followRedirects;
		this.allowGzip = builder.allowGzip;
		this.maxRedirects = builder.maxRedirects;
	}

	/**
	 Returns the length of the entity specified by {@code connection} as indicated by the HTTP
	 response headers, or -1 if this cannot be determined.
	 */
	private static long getContentLength(@NonNull final HttpURLConnection connection) {

		// This stays -1 when neither header gives a usable number; parse failures are logged, not
		// thrown.
		long contentLength = -1L;
		final String contentLengthHeader = connection.getHeaderField("Content-Length");
		if (!SUTextUtil.isEmpty(contentLengthHeader)) {
			try {
				contentLength = Long.parseLong(contentLengthHeader);
			} catch (NumberFormatException exception) {
				Log.e("SDHttpDataStream", "Unexpected Content-Length [" + contentLengthHeader + "]");
			}
		}
		final String contentRangeHeader = connection.getHeaderField("Content-Range");
		if (!SUTextUtil.isEmpty(contentRangeHeader)) {
			final Matcher matcher = contentRangePattern.matcher(contentRangeHeader);
			if (matcher.find()) {
				try {
					// The range is inclusive, so "bytes 100-199/1000" gives 199 - 100 + 1 = 100.
					final long contentLengthFromRange = Long.parseLong(matcher.group(2)) - Long.parseLong(matcher.group(1)) + 1;
					if (contentLength < 0) {
						// Fall back to the length indicated by the Content-Range header.
						contentLength = contentLengthFromRange;
					} else {
						if (contentLength != contentLengthFromRange) {
							Log.w("SDHttpDataStream", "Inconsistent headers [" + contentLengthHeader + "] [" + contentRangeHeader + "]");
							// When the two headers disagree the larger value is kept, so the read
							// is not cut short by the smaller one.
							contentLength = Math.max(contentLength, contentLengthFromRange);
						}
					}
				} catch (NumberFormatException exception) {
					Log.e("SDHttpDataStream", "Unexpected Content-Range [" + contentRangeHeader + "]");
				}
			}
		}
		return contentLength;
	}

	/**
	 Opens the connection for the given {@code dataSpec}.

	 @return The established connection.
	 @throws IOException If an error occurs connecting to the resource.
	 */
	@NonNull
	protected HttpURLConnection makeConnection(@NonNull final SDDataSpec dataSpec) throws IOException {

		final long position = dataSpec.getPosition();
		final long length = dataSpec.getLength();

		// With manual following off, HttpURLConnection follows redirects itself, but only within
		// one protocol. The loop below can also move between http and https.
		if (!followRedirects) {
			return openConnection(url, position, length, allowGzip, true);
		}

		int redirectCount = 0;
		// Post-increment lets the first request plus maxRedirects redirects through, so 21
		// requests with the default of 20. On failure the message shows maxRedirects + 2.
		while (redirectCount++ <= maxRedirects) {
			final HttpURLConnection connection = openConnection(url, position, length, allowGzip, false);
			final int responseCode = connection.getResponseCode();
			// These are 300, 301, 302, 303 and 307; 307 has no named constant in
			// HttpURLConnection.
			if (responseCode == HttpURLConnection.HTTP_MULT_CHOICE
					|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP
					|| responseCode == HttpURLConnection.HTTP_SEE_OTHER
					|| responseCode == 307) {
				final String location = connection.getHeaderField("Location");
				// Each hop's connection is released before the next one opens. The field url ends
				// up holding the last target, and open resets it from uri.
				connection.disconnect();
				url = resolveRedirect(url, location);
			} else {
				return connection;
			}
		}

		throw new NoRouteToHostException("too many redirects: " + redirectCount);
	}

	private HttpURLConnection openConnection(@NonNull final URL url, final long position, final long length, final boolean allowGzip, final boolean followRedirects) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setConnectTimeout((int)connectTimeout);
		connection.setReadTimeout((int)readTimeout);
		// A Range header is sent only when the request is not for the whole resource. The end is
		// inclusive: position 100 with length 50 sends "bytes=100-149", and with unbounded length
		// it sends "bytes=100-".
		if (position != 0 || length != -1L) {
			String rangeRequest = "bytes=" + position + "-";
			if (length != -1L) {
				rangeRequest += (position + length - 1);
			}
			connection.setRequestProperty("Range", rangeRequest);
		}
		if (userAgent != null) {
			connection.setRequestProperty("User-Agent", userAgent);
		}
		if (!allowGzip) {
			// Asking for "identity" keeps the body unencoded, so Content-Length counts the bytes
			// actually read.
			connection.setRequestProperty("Accept-Encoding", "identity");
		}
		connection.setInstanceFollowRedirects(followRedirects);
		connection.connect();
		return connection;
	}

	@NonNull
	private static URL resolveRedirect(@NonNull final URL url, @Nullable final String location) throws IOException {
		if (location == null) {
			throw new ProtocolException("null location redirect");
		} else {
			// A relative Location is resolved against the current URL.
			final URL result = new URL(url, location);
			final String protocol = result.getProtocol();
			// Only http and https targets are accepted, so a redirect can switch between those two
			// and nothing else.
			if (!"https".equals(protocol) && !"http".equals(protocol)) {
				throw new ProtocolException("Unsupported protocol redirect: " + protocol);
			}
			return result;
		}
	}

	/**
	 On platform API levels 19 and 20, makes a best effort to cause okhttp's input stream to
	 encounter an unexpected end of input before it is closed. On other platform API levels,
	 the method does nothing.

	 @param connection   The connected {@link HttpURLConnection}.
	 @param bytesRemaining The number of bytes remaining to be read from the input stream if its length
	 is known. -1 otherwise.
	 */
	private void maybeTerminateInput(@NonNull final HttpURLConnection connection, final long bytesRemaining) {
		// This runs only on API 19 and 20; every other level returns without touching the stream.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
			try {
				final InputStream inputStream = connection.getInputStream();
				if (bytesRemaining == -1L) {
					// If the input stream has already ended, do nothing.
					if (inputStream.read() == -1) {
						return;
					}
				} else if (bytesRemaining <= 2048) {
					// There isn't much data left; let it drain.
					return;
				}
				// Only okhttp's chunked and fixed length streams are terminated.
				final Class<?> inputStreamClass = inputStream.getClass();
				final String inputStreamClassName = inputStreamClass.getName();
				// The classes are internal to the platform, so they are matched by name and
				// reached through reflection. Any failure is swallowed and close continues.
				if (inputStreamClassName.equals("com.android.okhttp.internal.http.HttpTransport$ChunkedInputStream")
						|| inputStreamClassName.equals("com.android.okhttp.internal.http.HttpTransport$FixedLengthInputStream")) {
					final Class<?> superclass = inputStreamClass.getSuperclass();
					final Method unexpectedEndOfInput = superclass.getDeclaredMethod("unexpectedEndOfInput");
					unexpectedEndOfInput.setAccessible(true);
					unexpectedEndOfInput.invoke(inputStream);
				}
			} catch (final Exception exception) {
				// ignore
			}
		}
	}

	private int readInternal(@NonNull final byte[] buffer, final int offset, int readLength) throws IOException {
		if (length != -1L) {
			// Reads are clamped to the expected remainder; the cast is safe because the result is
			// at most readLength.
			readLength = (int)Math.min(readLength, length - bytesRead);
		}

		// A caller asking for 0 bytes also gets -1 here.
		if (readLength == 0) {
			// All of the requested data has been read.
			return -1;
		}

		int read = inputStream.read(buffer, offset, readLength);
		if (read == -1) {
			// An early end is an error only when the length is known; with an unknown length it is
			// the normal end of data.
			if (length != -1L && length != bytesRead) {
				// The stream ended before the expected length was read.
				throw new EOFException();
			}
			return -1;
		}

		bytesRead += read;
		return read;
	}

	/**
	 Skips the input stream forward until {@code bytesToSkip} bytes have been skipped in full.

	 @throws InterruptedIOException If the thread is interrupted during the operation.
	 @throws EOFException           If the end of the input stream is reached before the bytes are skipped.
	 */
	private void skipInternal() throws IOException {
		// Skipping is deferred to the first read, so open returns without consuming the body.
		if (bytesSkipped == bytesToSkip) {
			return;
		}

		// Acquire the shared skip buffer.
		byte[] skipBuffer = bufferPool.getAndSet(null);
		if (skipBuffer == null) {
			skipBuffer = new byte[4096];
		}

		while (bytesSkipped != bytesToSkip) {
			int readLength = (int)Math.min(bytesToSkip - bytesSkipped, skipBuffer.length);
			int read = inputStream.read(skipBuffer, 0, readLength);
			// The interrupt is checked after each chunk of at most 4096 bytes. Thread.interrupted
			// also clears the flag.
			if (Thread.interrupted()) {
				throw new InterruptedIOException();
			}
			if (read == -1) {
				throw new EOFException();
			}
			bytesSkipped += read;
		}

		// Release the shared skip buffer.
		bufferPool.set(skipBuffer);
	}

	private void closeConnection() {
		if (connection != null) {
			try {
				// Disconnect failures are only logged, so the field is still cleared.
				connection.disconnect();
			} catch (final Exception exception) {
				Log.e("SDHttpDataStream", "Unexpected error while disconnecting", exception);
			}
			connection = null;
		}
	}

	@Override
	public int read(@NonNull final byte[] buffer, final int offset, final int length) throws HttpDataStreamException {

		try {
			// The pending skip must finish first; otherwise bytes before the requested position
			// would reach the caller.
			skipInternal();
			return readInternal(buffer, offset, length);
		} catch (final IOException exception) {
			throw new HttpDataStreamException(dataSpec, exception);
		}
	}

	@Override
	public long open(@NonNull SDDataSpec dataSpec) throws HttpDataStreamException {
		// The counters and url are reset, so reopening starts over from uri and ignores earlier
		// redirects.
		this.dataSpec = dataSpec;
		this.bytesRead = 0;
		this.bytesSkipped = 0;

		try {
			url = new URL(uri);
			connection = makeConnection(dataSpec);
		} catch (final IOException exception) {
			throw new HttpDataStreamException(dataSpec, "Unable to connect to " + uri, exception);
		}

		int responseCode;
		try {
			responseCode = connection.getResponseCode();
		} catch (final IOException exception) {
			closeConnection();
			throw new HttpDataStreamException(dataSpec, "Unable to connect to " + uri, exception);
		}

		// Check for a valid response code.
		if (responseCode < 200 || responseCode > 299) {
			// Each failure path closes the connection before throwing, so open never leaves it
			// held after an error.
			closeConnection();
			throw new InvalidResponseCodeException(dataSpec, responseCode);
		}

		// Check for a valid content type.
		final String contentType = connection.getContentType();
		// A null set accepts any content type.
		if (allowedContentTypes != null && !allowedContentTypes.contains(contentType)) {
			closeConnection();
			throw new InvalidContentTypeException(dataSpec, contentType);
		}

		// If a range starting from a non-zero position was requested and a 200 rather than a
		// 206 was received, skip manually to the requested position.
		bytesToSkip = responseCode == 200 && dataSpec.getPosition() != 0 ? dataSpec.getPosition() : 0;

		// Determine the length of the data to be read, after skipping.
		final long requestLength = dataSpec.getLength();
		if (!allowGzip) {
			final long contentLength = getContentLength(connection);
			// With Content-Length 1000 and 500 bytes to skip this gives 500. When gzip is allowed
			// the headers may describe the compressed size, so they are not used.
			this.length = requestLength == -1L ? (contentLength == -1L ? -1L : contentLength - bytesToSkip)
					: requestLength;
		} else {
			// Gzip is allowed: the response length headers are not used.
			this.length = requestLength;
		}

		// Initialize the input stream.
		try {
			inputStream = connection.getInputStream();
		} catch (IOException e) {
			closeConnection();
			throw new HttpDataStreamException(dataSpec, e);
		}

		return this.length;
	}

	@Override
	public void close() throws HttpDataStreamException {
		try {
			if (inputStream != null) {
				try {
					// The remaining byte count is passed, or -1 when the total length is unknown.
					maybeTerminateInput(connection, length == -1L ? length : length - bytesRead);
					inputStream.close();
				} catch (IOException e) {
					throw new HttpDataStreamException(dataSpec, e);
				}
			}
		} finally {
			// These run even if closing the stream throws, so the connection is always released.
			inputStream = null;
			closeConnection();
		}
	}

	public static class HttpDataStreamException extends IOException {

		private static final long serialVersionUID = 4243455283009248979L;

		@NonNull
		private final SDDataSpec mDataSpec;

		private HttpDataStreamException(@NonNull final SDDataSpec dataSpec, @NonNull final IOException cause) {
			super(cause);
			mDataSpec = dataSpec;
		}

		private HttpDataStreamException(@NonNull final SDDataSpec dataSpec, @NonNull final String message) {
			super(message);
			mDataSpec = dataSpec;
		}

		private HttpDataStreamException(@NonNull final SDDataSpec dataSpec, @NonNull final String message, @NonNull final IOException cause) {
			super(message, cause);
			mDataSpec = dataSpec;
		}
	}

	public static final class InvalidResponseCodeException extends HttpDataStreamException {

		private static final long serialVersionUID = -8549872699918808356L;

		private final int mResponseCode;

		private InvalidResponseCodeException(@NonNull final SDDataSpec dataSpec, final int responseCode) {
			super(dataSpec, "Response code: " + responseCode);
			this.mResponseCode = responseCode;
		}

		public int getResponseCode() {
			return mResponseCode;
		}
	}

	public static final class InvalidContentTypeException extends HttpDataStreamException {

		private static final long serialVersionUID = -6413879540057080203L;

		@NonNull
		private final String mContentType;

		private InvalidContentTypeException(@NonNull final SDDataSpec dataSpec, @NonNull final String contentType) {
			super(dataSpec, "Invalid content type: " + contentType);
			this.mContentType = contentType;
		}
	}

	public static class Builder {

		/**
		 * Defaults are 8000 ms timeouts, no manual redirects, at most 20 hops, gzip off, any
		 * content type and no User-Agent. Only the redirect flag has a setter.
		 */
		private long connectTimeout = 8000;
		private long readTimeout = 8000;
		private boolean followRedirects = false;
		private boolean allowGzip;
		private Set<String> allowedContentTypes;
		private String userAgent;
		private int maxRedirects = 20;

		@NonNull
		private final String uri;

		public Builder(@NonNull final String uri) {
			this.uri = uri;
		}

		@NonNull
		public Builder setFollowRedirects(final boolean followRedirects) {
			this.followRedirects = followRedirects;
			return this;
		}

		@NonNull
		public SDHttpDataStream build() {

			return new SDHttpDataStream(this);
		}
	}

}
