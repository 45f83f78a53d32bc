/*
 * Downloads a streamable's content over HTTP from a given byte position, copying each chunk into
 * the content's cache file and, when present, to the streamable's output stream after response
 * headers are written to it. stream() drives the transfer: FailoverClient opens the GET with a
 * Range header and retries on socket timeouts. The status and Content-Range decide the total size
 * and the start offset, and the read loop writes each chunk, reports progress and advances the
 * position. The loop ends at a full download, on stop(), or, for a cancellable bridge, once the
 * disk side is inactive or a file write fails.
 */
package uk.co.braratra.android.library.stream.streamer;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;

public class SDINetworkStreamer implements SDIStreamerUtil.Streamer {

	private final SDIStreamerUtil.Streamer parentStreamer;
	private final DiskStreamerBridge bridge;

	private final Context context;
	private final String host;
	/**
	 * Volatile because stop() may be called from another thread; the read loop checks it only
	 * before each read, so a stop takes effect after the current read returns.
	 */
	private volatile boolean stopped;

	public interface DiskStreamerBridge {

		public boolean isCancellable();
		public boolean isDiskActive();
		public Object getLock();
	}

	public SDINetworkStreamer(final Context context, final SDIStreamerUtil.Streamer parentStreamer, final DiskStreamerBridge bridge) {
		this(context, parentStreamer, bridge, null);
	}

	public SDINetworkStreamer(final Context context, final SDIStreamerUtil.Streamer parentStreamer, final DiskStreamerBridge bridge, final String host) {

		// valid args
		if (parentStreamer == null) throw new IllegalArgumentException("parent streamer invalid");
		if (bridge == null) throw new IllegalArgumentException("bridge invalid");
		// A cancellable bridge must supply a lock, because writeToFile signals it after each
		// write; a non-cancellable bridge may return null, and writes then skip the signal.
		if (bridge.isCancellable() && bridge.getLock() == null) throw new IllegalArgumentException("lock invalid");

		this.context = context;
		this.parentStreamer = parentStreamer;
		this.bridge = bridge;
		// May be null, in which case buildHeaders adds no Host header.
		this.host = host;
	}

	@Override
	public boolean isRemote() {
		return true;
	}

	@Override
	public boolean isSeekable() {
		return true;
	}

	@Override
	public SDIStreamerUtil.Streamer getParent() {
		return parentStreamer;
	}

	@Override
	public void stream(final SDIStreamService.Streamable streamable) throws IOException {

		// failover client
		FailoverClient failoverClient = null;

		final SDIStreamerUtil.StreamContent content = streamable.getStreamContent();
		final OutputStream outputStream = streamable.getOutputStream();
		final SDIStreamUtil.HttpGetRequestContents requestContents = streamable.getRequestContents();
		final int initStartBytePosition = streamable.getStartBytePosition();
		final SDIStreamerUtil.StreamListener streamListener = streamable.getStreamListener();
		final SDIStreamerUtil.Streamer rootStreamer = SDIStreamerUtil.findRootStreamer(this);

		// init
		boolean exceptionThrown = false;
		boolean streamCompleted = false;
		// This value is reported by onError if the request fails before a response is parsed.
		int downloadedBytes = initStartBytePosition;

		try {

			// valid args
			if (content == null) throw new IllegalArgumentException("content invalid");

			// haven't stopped
			if (!stopped) {

				// defaults
				BasicHttpParams params = new BasicHttpParams();
				// Connect timeout 15 s, read timeout 20 s; a read exceeding the latter raises
				// SocketTimeoutException, which readWithRetry handles by reconnecting.
				HttpConnectionParams.setConnectionTimeout(params, 15000);
				HttpConnectionParams.setSoTimeout(params, 20000);
				HttpClient httpClient = SDIServerUtil.createHttpClient(params);

				// create client
				failoverClient = new FailoverClient(context, httpClient, content, requestContents, host);

				// open stream connection
				failoverClient.connectWithRetry(initStartBytePosition, 2);

				// grab status code
				final int statusCode = failoverClient.getStatusCode2();
				final boolean statusForbidden = statusCode == 403;
				if (statusForbidden) throw new HttpResponseException(statusCode, "no download licence available");
				final boolean statusOk = statusCode == 200;
				final boolean statusPartialContent = statusCode == 206;
				if (!statusOk && !statusPartialContent) throw new HttpResponseException(statusCode, "invalid response");

				// grab content range
				Header contentRangeHeader = failoverClient.getHeader("Content-Range");
				final SDIStreamUtil.ContentRangeResponse contentRange = contentRangeHeader != null ? SDIStreamUtil.ContentRangeResponse.parse(contentRangeHeader.getValue()) : null;
				// A 206 must carry Content-Range because its start sets the write offset; a 200
				// without it starts at byte 0.
				if (statusPartialContent && contentRange == null) throw new IllegalStateException("range invalid");

				// grab content length
				int contentLength = (int)failoverClient.getContentLength2();

				// grab content type
				Header contentTypeHeader = failoverClient.getContentType2();
				String contentType = contentTypeHeader != null ? contentTypeHeader.getValue() : content.getMimeType();

				// grab etag, or if unavailable, fall back to the content title
				Header etagHeader = failoverClient.getHeader("ETag");
				String etag = etagHeader != null ? etagHeader.getValue() : content.getTitle();

				// grab actual content length
				final int actualContentLength = contentRange != null ? contentRange.total : contentLength;

				// notify: content range and actual content length established
				if (streamListener != null) streamListener.onStarted(rootStreamer, streamable, actualContentLength);

				// write response headers to destination stream
				if (outputStream != null) {

					// if status ok, then write full headers...
					if (statusOk) {
						SDIStreamerUtil.writeFullHeaders(outputStream, contentType, contentLength, etag);
					}

					// if status partial content, then write content range headers...
					else {
						SDIStreamerUtil.writeContentRangeResponse(outputStream, contentType, contentRange, etag);
					}
				}

				// offset byte position
				int startBytePosition = contentRange != null ? contentRange.start : 0;
				downloadedBytes = startBytePosition;

				// init
				byte[] buffer = new byte[8192];
				int bytes;
				// Turns false after the first failed write and stays false; a null cache file
				// means nothing is ever written to disk.
				boolean fileWritable = content.getFile() != null;

				// transfer stream data to destination
				while (!stopped) {

					// wait for some bytes
					bytes = failoverClient.readWithRetry(buffer, downloadedBytes, 1);

					// stream incomplete
					if (bytes == -1 && downloadedBytes != actualContentLength) {
						// End of stream before the full size counts as a failure, so onError
						// gets the exception and onStopped is not called.
						throw new FileNotFoundException("input stream incomplete");
					}

					// download complete
					else if (bytes == -1) {

						// notify: stream complete
						if (streamListener != null) streamListener.onStopped(rootStreamer, streamable, actualContentLength);
						streamCompleted = true;
						break;
					}

					// file writes have succeeded so far
					if (fileWritable) {

						// attempt to write bytes to file
						fileWritable = tryWriteChunk(content, buffer, downloadedBytes, bytes);
					}

					// destination stream defined
					if (outputStream != null) {

						// write to destination stream
						outputStream.write(buffer, 0, bytes);
						outputStream.flush();
					}

					// notify: bytes downloaded
					if (streamListener != null) streamListener.onProgress(rootStreamer, streamable, downloadedBytes, bytes, actualContentLength);

					// increment counters
					downloadedBytes += bytes;

					// can cancel and disk streamer no longer active
					if (bridge.isCancellable() && !bridge.isDiskActive()) {
						break;
					}

					// can cancel and bytes could not be written to file
					if (bridge.isCancellable() && !fileWritable) {
						break;
					}
				}
			}

		} catch (IOException e) {
			// Marking the failure keeps the finally block from reporting a second, exception-less
			// error.
			exceptionThrown = true;

			// notify: stream failed
			if (streamListener != null) streamListener.onError(rootStreamer, streamable, downloadedBytes, e);
			throw e;
		} catch (RuntimeException e) {
			exceptionThrown = true;

			// notify: stream failed
			if (streamListener != null) streamListener.onError(rootStreamer, streamable, downloadedBytes, e);
			throw e;
		} finally {

			// close connection
			if (failoverClient != null) {
				try {
					// Close errors are logged, not thrown, so they cannot replace an exception
					// already propagating.
					failoverClient.close();
				} catch (Exception e) {
					JSALogUtil.logError("error closing network streamer input stream", e);
				}
			}

			// notify: stream stopped before completion
			if (!exceptionThrown && !streamCompleted && streamListener != null) {
				// This is reached after stop(), a cancel break, or a stop set before stream. The
				// listener still gets onError, with no exception.
				streamListener.onError(rootStreamer, streamable, downloadedBytes, null);
			}
		}
	}

	@Override
	public void stop() {

		stopped = true;
	}
	
	/**
	 * Returns true whenever writeToFile throws no IOException, even if it wrote nothing because
	 * the chunk lay beyond the file's end or was already on disk. IllegalArgumentException is not
	 * caught and reaches stream()'s RuntimeException handler.
	 */
	private boolean tryWriteChunk(final SDIStreamerUtil.StreamContent content, final byte[] bytes, final int offset, final int length) {

		boolean bytesWritten = false;
		try {
			bytesWritten = true;
			writeToFile(content, bytes, offset, length);
		} catch (IOException e) {
			bytesWritten = false;
		}
		return bytesWritten;
	}

	/**
	 * Only a non-zero start adds Range, so offset 0 asks for the whole resource; e.g. 2048 gives
	 * Range: bytes=2048-. Connection: close asks the server to end the connection after each
	 * response.
	 */
	private static Map<String, List<String>> buildHeaders(final SDIStreamUtil.HttpGetRequestContents requestContents, final int startBytePosition, final String host) {

		// init
		Map<String, List<String>> requestHeaders = new HashMap<String, List<String>>();

		// has valid next download position
		if (startBytePosition != 0) {
			SDIStreamUtil.addToMultiMap(requestHeaders, "Range", "bytes=" + startBytePosition + "-");
		}

		// expected host
		if (host != null) {
			SDIStreamUtil.addToMultiMap(requestHeaders, "Host", host);
		}

		// connection
		SDIStreamUtil.addToMultiMap(requestHeaders, "Connection", "close");

		// user agent copied from the incoming request
		final String userAgent = requestContents != null ? requestContents.getHeader("User-Agent") : null;
		if (userAgent != null) SDIStreamUtil.addToMultiMap(requestHeaders, "User-Agent", userAgent);

		// return
		return requestHeaders;
	}

	/**
	 * Writes a chunk only when it extends the file without leaving a gap. For a 1000-byte file,
	 * offset 800 length 500 writes at 800, overwriting 200 bytes and growing the file to 1300.
	 * Offset 1200 is skipped, as it would leave a hole. Offset 200 length 300 is skipped, as those
	 * bytes are already on disk.
	 */
	private void writeToFile(final SDIStreamerUtil.StreamContent content, final byte[] bytes, final int offset, final int length) throws IOException {

		// valid args
		if (bytes == null) throw new IllegalArgumentException("bytes invalid");
		if (offset < 0) throw new IllegalArgumentException("invalid offset: " + offset);
		if (length < 0) throw new IllegalArgumentException("invalid count: " + length);

		// grab cache file
		File cacheFile = content.getFile();

		// file already exists, or offset is zero
		if (cacheFile.exists() || offset == 0) {

			// disk file already holds all bytes up to the offset
			if (offset <= cacheFile.length()) {

				// disk file does not contain bytes
				if (offset + length > cacheFile.length()) {

					// download file in existing file location
					RandomAccessFile randomAccessFile = new RandomAccessFile(cacheFile, "rw");
					try {

						// write bytes to file
						randomAccessFile.seek(offset);
						randomAccessFile.write(bytes, 0, length);

					} finally {
						randomAccessFile.close();
					}

					// notify file download
					if (bridge.getLock() != null) {
						SDIStreamUtil.notifyLock(bridge.getLock());
					}
				}
			}
		}
	}

	/**
	 * Holds the current response and its body stream. connect replaces both, so every getter
	 * reflects the latest connection and throws IllegalStateException before the first one.
	 */
	private static class FailoverClient implements Closeable {

		private final Context context;
		private final HttpClient client;
		private final SDIStreamerUtil.StreamContent content;
		private final SDIStreamUtil.HttpGetRequestContents requestContents;
		private final String host;
		private HttpResponse response;
		private InputStream inputStream;

		private FailoverClient(final Context context, final HttpClient client, final SDIStreamerUtil.StreamContent content, final SDIStreamUtil.HttpGetRequestContents requestContents, final String host) {

			this.context = context;
			this.client = client;
			this.content = content;
			this.requestContents = requestContents;
			this.host = host;
		}

		private int getStatusCode2() {

			if (response == null) {
				throw new IllegalStateException("response uninitialised");
			}
			return response.getStatusLine().getStatusCode();
		}

		private int read(final byte[] bytes) throws IOException {

			if (inputStream == null) {
				throw new IllegalStateException("input stream uninitialised");
			}
			return inputStream.read(bytes);
		}

		/**
		 * Example with retries 1: a read times out, the client reconnects at startBytePosition,
		 * and it checks for status 200 or 206 and a range start equal to that position. The loop
		 * then ends, and one last read is made whose timeout propagates. Any failed check rethrows
		 * the original timeout.
		 */
		private int readWithRetry(final byte[] bytes, final int startBytePosition, final int retries) throws IOException {

			// valid args
			if (retries < 0) {
				throw new IllegalArgumentException("invalid retry count: " + retries);
			}

			// init
			int attempt = 0;

			while (attempt < retries) {

				try {
					return read(bytes);
				} catch (SocketTimeoutException e) {

					JSALogUtil.logMessage("network stream read timeout, attempts remaining: " + (retries - attempt));

					// reconnect at the same position
					if (!connectWithRetry(startBytePosition, retries)) {
						throw e;
					}

					final int statusCode = getStatusCode2();
					final boolean statusOk = statusCode == 200;
					final boolean statusPartialContent = statusCode == 206;
					if (!statusOk && !statusPartialContent) {
						throw e;
					}

					Header contentRangeHeader = getHeader("Content-Range");
					final SDIStreamUtil.ContentRangeResponse contentRange2 = contentRangeHeader != null ? SDIStreamUtil.ContentRangeResponse.parse(contentRangeHeader.getValue()) : null;

					if (statusPartialContent && contentRange2 == null) {
						throw e;
					}

					// reconnection must resume at the requested position
					final int actualStartBytePosition = contentRange2 != null ? contentRange2.start : 0;
					if (actualStartBytePosition != startBytePosition) {
						throw e;
					}

					attempt++;
				}
			}

			return read(bytes);
		}

		private Header getHeader(final String name) {

			if (response == null) {
				throw new IllegalStateException("response uninitialised");
			}
			return response.getFirstHeader(name);
		}

		private boolean connect(final int startBytePosition) throws ClientProtocolException, IOException {

			// The old body is closed first, with any close error only logged, so a reconnect does
			// not leave the previous stream open.
			if (inputStream != null) {
				closeStream();
			}

			// uninitialise
			response = null;
			inputStream = null;

			HttpGet getRequest = SDIServerUtil.createGetRequest(SCMServerConfig.resolveUrl(content.getUri()), false, true);

			final Map<String, List<String>> requestHeaders = SDINetworkStreamer.buildHeaders(requestContents, startBytePosition, host);

			// setHeader replaces an earlier header of the same name, so each name keeps its last
			// value, and the User-Agent set below takes the place of one copied from the incoming
			// request.
			for (Map.Entry<String, List<String>> headerEntry : requestHeaders.entrySet()) {
				for (String headerValue : headerEntry.getValue()) {
					getRequest.setHeader(headerEntry.getKey(), headerValue);
				}
			}

			final String userAgent = SDIServerUtil.getUserAgent(context);
			getRequest.setHeader("User-Agent", userAgent);

			response = client.execute(getRequest);
			inputStream = response.getEntity().getContent();

			return true;
		}

		private boolean connectWithRetry(final int startBytePosition, final int retries) throws ClientProtocolException, IOException {

			// valid args
			if (retries < 0) {
				throw new IllegalArgumentException("invalid retry count: " + retries);
			}

			boolean connected = false;
			int attempt = 0;

			// Only SocketTimeoutException is retried; any other IOException leaves at once.
			while (attempt < retries) {

				try {
					connected = connect(startBytePosition);
					if (connected) {
						return true;
					}
				} catch (SocketTimeoutException e) {
					JSALogUtil.logMessage("network stream initialise connection timeout, attempts remaining: " + (retries - attempt));
				}

				attempt++;
			}

			return connect(startBytePosition);
		}

		private Header getContentType2() {

			if (response == null) {
				throw new IllegalStateException("response uninitialised");
			}
			return response.getEntity().getContentType();
		}

		private long getContentLength2() {

			if (response == null) {
				throw new IllegalStateException("response uninitialised");
			}
			return response.getEntity().getContentLength();
		}

		private void closeStream() {

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					JSALogUtil.logError("error closing input stream", e);
				}
			}
		}

		@Override
		public void close() throws IOException {

			if (inputStream != null) {
				inputStream.close();
			}
		}
	}
}
