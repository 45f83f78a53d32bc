package uk.co.braratra.android.library.stream.streamer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;

/**
 * Streams content from its file on disk from a byte position, after the response headers. When its
 * bridge is pausable, it waits at the end of the file for as long as the network streamer that
 * fills the file is active.
 */
public class SDIDiskStreamer implements SDIStreamerUtil.Streamer {

	private final SDIStreamerUtil.Streamer parentStreamer;
	private final NetworkStreamerBridge bridge;
	private volatile boolean stopped;

	public interface NetworkStreamerBridge {

		public boolean isPausable();
		public boolean isNetworkActive();
		public Object getLock();
	}

	public SDIDiskStreamer(final SDIStreamerUtil.Streamer parentStreamer, final NetworkStreamerBridge bridge) {

		// valid args
		if (parentStreamer == null) throw new IllegalArgumentException("parent streamer invalid");
		if (bridge == null) throw new IllegalArgumentException("bridge invalid");
		// a pausable bridge is waited on until the network streamer writes more of the file
		if (bridge.isPausable() && bridge.getLock() == null) throw new IllegalArgumentException("lock invalid");

		this.parentStreamer = parentStreamer;
		this.bridge = bridge;
	}

	@Override
	public boolean isRemote() {
		return false;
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

		final SDIStreamerUtil.StreamContent content = streamable.getStreamContent();
		final OutputStream outputStream = streamable.getOutputStream();
		final int startBytePosition = streamable.getStartBytePosition();
		final SDIStreamerUtil.StreamListener streamListener = streamable.getStreamListener();
		final SDIStreamerUtil.Streamer rootStreamer = SDIStreamerUtil.findRootStreamer(this);

		// init
		boolean exceptionThrown = false;
		boolean streamCompleted = false;
		int streamedBytes = startBytePosition;
		RandomAccessFile file = null;

		try {

			// valid args
			if (content == null) throw new IllegalArgumentException("content invalid");
			final File contentFile = content.getFile();
			if (contentFile == null) throw new IllegalArgumentException("file invalid");

			// haven't stopped
			if (!stopped) {

				// the whole length of the content, of which the file may hold only a part yet
				final int contentLength = content.getContentLength() != -1 ? content.getContentLength() : (int) contentFile.length();
				if (startBytePosition > contentLength) throw new IllegalArgumentException("start invalid: " + startBytePosition);

				// notify: content length established
				if (streamListener != null) streamListener.onStarted(rootStreamer, streamable, contentLength);

				// write response headers to destination stream: the whole content, or the range from the start position
				if (outputStream != null) {
					if (startBytePosition == 0) {
						SDIStreamerUtil.writeFullHeaders(outputStream, content.getMimeType(), contentLength, content.getTitle());
					} else {
						SDIStreamerUtil.writeRangeHeaders(outputStream, content.getMimeType(), startBytePosition, contentLength - 1, contentLength, content.getTitle());
					}
				}

				file = new RandomAccessFile(contentFile, "r");
				file.seek(startBytePosition);

				// init
				final byte[] buffer = new byte[8192];

				// transfer file data to destination
				while (!stopped && streamedBytes < contentLength) {

					// bytes on disk not yet streamed
					final long available = contentFile.length() - streamedBytes;

					if (available <= 0) {

						// the network streamer may still write them: wait for it
						if (bridge.isPausable() && bridge.isNetworkActive()) {
							waitForNetwork(contentFile, streamedBytes);
							continue;
						}

						// file incomplete, and nothing will complete it
						if (contentFile.length() <= streamedBytes) {
							throw new FileNotFoundException("file incomplete");
						}
						continue;
					}

					final int bytes = file.read(buffer, 0, (int) Math.min(buffer.length, Math.min(available, contentLength - streamedBytes)));
					if (bytes == -1) {
						continue;
					}

					// destination stream defined
					if (outputStream != null) {
						outputStream.write(buffer, 0, bytes);
						outputStream.flush();
					}

					// notify: bytes streamed
					if (streamListener != null) streamListener.onProgress(rootStreamer, streamable, streamedBytes, bytes, contentLength);

					// increment counter
					streamedBytes += bytes;
				}

				// stream complete
				if (streamedBytes == contentLength) {
					if (streamListener != null) streamListener.onStopped(rootStreamer, streamable, contentLength);
					streamCompleted = true;
				}
			}

		} catch (IOException e) {
			exceptionThrown = true;

			// notify: stream failed
			if (streamListener != null) streamListener.onError(rootStreamer, streamable, streamedBytes, e);
			throw e;
		} catch (RuntimeException e) {
			exceptionThrown = true;

			// notify: stream failed
			if (streamListener != null) streamListener.onError(rootStreamer, streamable, streamedBytes, e);
			throw e;
		} finally {

			// close file
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					JSALogUtil.logError("error closing disk streamer file", e);
				}
			}

			// notify: stream stopped before completion
			if (!exceptionThrown && !streamCompleted && streamListener != null) {
				streamListener.onError(rootStreamer, streamable, streamedBytes, null);
			}
		}
	}

	@Override
	public void stop() {

		stopped = true;
	}

	/**
	 * Waits until the network streamer writes past the position, ends, or a second passes.
	 */
	private void waitForNetwork(final File file, final int position) throws IOException {

		final Object lock = bridge.getLock();
		synchronized (lock) {
			if (bridge.isNetworkActive() && file.length() <= position) {
				try {
					lock.wait(1000);
				} catch (InterruptedException e) {
					throw new IOException("disk streamer interrupted", e);
				}
			}
		}
	}
}
