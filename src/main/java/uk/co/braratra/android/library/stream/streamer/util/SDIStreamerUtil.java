/*
 * Picks a streamer for a content item from the state of its local file and the requested start
 * offset, and writes the HTTP/1.0 status line and headers for full (200) or partial (206)
 * responses. The two private streamer classes each wrap one disk or network streamer and act as
 * its bridge, so that streamer works without a partner. Streamers form parent chains that
 * findRootStreamer walks. ProxiedStreamListener fans listener callbacks out, and
 * ProxiedStreamContent forwards content getters to a delegate.
 */
package uk.co.braratra.android.library.stream.streamer.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.SDIDiskNetworkStreamer;
import uk.co.braratra.android.library.stream.streamer.SDIDiskStreamer;
import uk.co.braratra.android.library.stream.streamer.SDINetworkStreamer;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;

public class SDIStreamerUtil {

	public static Streamer createDiskStreamer() {
		Streamer streamer = new InternalDiskStreamer();
		return streamer;
	}
	
	/**
	 * Uses the local file only when it exists and the length is known, where -1 means unknown.
	 * With a content length of 1000 and a 400-byte file, a start of 500 goes to the network, a
	 * start of 200 goes to the disk-network streamer, and a 1000-byte file goes to disk only. A
	 * start equal to the file length stays local.
	 */
	public static Streamer createStreamer(Context context, StreamContent content, int EDSRangeStart) {
		Streamer result = null;
		
		if (content.getFile() != null && content.getFile().exists() && content.getContentLength() != -1) {
			File file = content.getFile();
			
			if (EDSRangeStart > file.length()) {
				result = new InternalNetworkStreamer(context);
			} else if (file.length() == content.getContentLength()) {
				result = createDiskStreamer();
			} else {
				result = new SDIDiskNetworkStreamer(context);
			}
		} else {
			result = new InternalNetworkStreamer(context);
		}
		
		return result;
	}
	
	/**
	 * Follows getParent until it returns null; a null argument throws IllegalArgumentException
	 * rather than returning null.
	 */
	public static Streamer findRootStreamer(Streamer originalStreamer) {
		Streamer rootStreamer = originalStreamer;
		
		if (rootStreamer == null) throw new IllegalArgumentException();
		while(rootStreamer.getParent() != null) rootStreamer = rootStreamer.getParent();
		
		return rootStreamer;
	}
	

	/**
	 * The end offset is inclusive, so start 100 and end 199 give a Content-Length of 100 while
	 * Content-Range carries the full length. The length check runs before anything is written.
	 * Unlike writeFullHeaders, no Connection header is sent.
	 */
	public static void writeRangeHeaders(OutputStream stream, String mimeType, int start, int end, int contentLength, String etag) {
		// The writer is flushed at the end but not closed, so the caller's stream stays open for
		// the body.
		PrintWriter pw = new PrintWriter(stream);
		
		if (contentLength == -1) {
			throw new IllegalArgumentException("content length invalid");
		}
		
		pw.print("HTTP/1.0 " + 206 + " " + "Partial Content" + "\r\n");
		SDIStreamUtil.writeHeader(pw, "Content-Type", mimeType);
		SDIStreamUtil.writeDateHeader(pw);
		SDIStreamUtil.writeHeader(pw, "Accept-Ranges", "bytes");
		if (etag != null) {
			SDIStreamUtil.writeHeader( pw, "ETag", etag);
		}
		SDIStreamUtil.writeHeader(pw, "Content-Range", "bytes " + start + "-" + end + "/" + contentLength);
		SDIStreamUtil.writeHeader(pw, "Content-Length", "" + (end - start + 1));
		pw.print("\r\n");
		pw.flush();
	}
	
	public static void writeFullHeaders(OutputStream stream, String mimeType, int contentLength, String etag) {
		PrintWriter pw = new PrintWriter(stream);
		
		if (contentLength == -1) {
			throw new IllegalArgumentException("content length invalid");
		}
		
		pw.print("HTTP/1.0 " + 200 + " " + "OK" + "\r\n");
		SDIStreamUtil.writeHeader(pw, "Connection", "close");
		SDIStreamUtil.writeHeader(pw, "Content-Type", mimeType);
		SDIStreamUtil.writeDateHeader(pw);
		SDIStreamUtil.writeHeader(pw, "Accept-Ranges", "bytes");
		if (etag != null) {
			SDIStreamUtil.writeHeader( pw, "ETag", etag);
		}
		SDIStreamUtil.writeHeader(pw, "Content-Length", "" + contentLength);
		pw.print("\r\n");
		pw.flush();
	}
	
	/**
	 * The parsed total is used as the full content length in the Content-Range header.
	 */
	public static void writeContentRangeResponse(OutputStream stream, String mimeType, SDIStreamUtil.ContentRangeResponse response, String etag) {
		writeRangeHeaders(stream, mimeType, response.start, response.end, response.total, etag);
	}
	
	/**
	 * Network-only streamer that acts as its own disk bridge: it reports no lock, a disk
	 * streamer that is never active and nothing to cancel. It has no parent, so it is always a root.
	 */
	private static class InternalNetworkStreamer implements SDINetworkStreamer.DiskStreamerBridge, Streamer {
		
		private final SDINetworkStreamer networkStreamer;
		
		public InternalNetworkStreamer(Context context) {
			// Passes this instance in both slots after the context; it implements both the disk
			// bridge and Streamer.
			networkStreamer = new SDINetworkStreamer(context, this, this);
		}
		
		@Override
		public Streamer getParent() {
			return null;
		}

		@Override
		public void stream(SDIStreamService.Streamable streamable) throws IOException {
			networkStreamer.stream(streamable);
		}

		@Override
		public Object getLock() {
			return null;
		}

		@Override
		public boolean isCancellable() {
			return false;
		}

		@Override
		public boolean isDiskActive() {
			return false;
		}

		@Override
		public void stop() {
			networkStreamer.stop();
		}

		@Override
		public boolean isRemote() {
			// always remote
			return true;
		}

		@Override
		public boolean isSeekable() {
			// always seekable
			return true;
		}
	}
	
	/**
	 * Disk-only counterpart of the network streamer, acting as its own network bridge with no lock,
	 * a network streamer that is never active and nothing to pause for.
	 */
	private static class InternalDiskStreamer implements SDIDiskStreamer.NetworkStreamerBridge, Streamer {
		
		private final SDIDiskStreamer diskStreamer;
		
		public InternalDiskStreamer() {
			diskStreamer = new SDIDiskStreamer(this, this);
		}
		
		@Override
		public Streamer getParent() {
			return null;
		}

		@Override
		public void stream(SDIStreamService.Streamable streamable) throws IOException {
			diskStreamer.stream(streamable);
		}

		@Override
		public Object getLock() {
			return null;
		}

		@Override
		public boolean isNetworkActive() {
			return false;
		}

		@Override
		public boolean isPausable() {
			return false;
		}

		@Override
		public void stop() {
			diskStreamer.stop();
		}

		@Override
		public boolean isRemote() {
			// never remote
			return false;
		}

		@Override
		public boolean isSeekable() {
			// never seekable
			return false;
		}
	}
	
	/**
	 * A null parent marks a root streamer; both internal streamers always return null.
	 */
	public static interface Streamer extends SDIStreamService.Haltable {
		public Streamer getParent();
		
		public void stream(SDIStreamService.Streamable streamable) throws IOException;
		
		public boolean isRemote();
		public boolean isSeekable();
	}
	
	/**
	 * Calls each listener in list order for every event; an exception from one listener propagates
	 * and the listeners after it are not called.
	 */
	public static class ProxiedStreamListener implements StreamListener {

		private final List<StreamListener> listeners;
		
		public ProxiedStreamListener(StreamListener ... listeners) {
			this(JSAArrayUtil.asList(listeners));
		}
		
		public ProxiedStreamListener(List<StreamListener> listeners) {
			if (listeners == null) {
				throw new IllegalArgumentException();
			}
			
			// Keeps the given list itself, not a copy, so later changes to that list change who is
			// notified.
			this.listeners = listeners;
		}
		
		@Override
		public void onStarted(Streamer streamer, SDIStreamService.Streamable streamable, int streamerUID) {
			for (StreamListener listener : listeners) {
				listener.onStarted(streamer, streamable, streamerUID);
			}
		}
		
		@Override
		public void onProgress(Streamer streamer, SDIStreamService.Streamable streamable, int streamerUID, int read, int length) {
			for (StreamListener listener : listeners) {
				listener.onProgress(streamer, streamable, streamerUID, read, length);
			}
		}
		
		@Override
		public void onError(Streamer streamer, SDIStreamService.Streamable streamable, int streamerUID, Exception ex) {
			for (StreamListener listener : listeners) {
				listener.onError(streamer, streamable, streamerUID, ex);
			}
		}
		
		@Override
		public void onStopped(Streamer streamer, SDIStreamService.Streamable streamable, int streamerUID) {
			for (StreamListener listener : listeners) {
				listener.onStopped(streamer, streamable, streamerUID);
			}
		}
	}
	
	public static interface StreamListener {
		public void onStarted(Streamer streamer, SDIStreamService.Streamable streamable, int streamerUID);
		public void onProgress(Streamer streamer, SDIStreamService.Streamable streamable, int streamerUID, int read, int length);
		public void onError(Streamer streamer, SDIStreamService.Streamable streamable, int streamerUID, Exception ex);
		public void onStopped(Streamer streamer, SDIStreamService.Streamable streamable, int streamerUID);
	}
	
	/**
	 * A content length of -1 is treated as unknown: createStreamer then streams from the network,
	 * and both header writers reject it.
	 */
	public static interface StreamContent {
		public String getMimeType();
		public int getContentLength();
		public String getTitle();
		public String getUri();
		public File getFile();
	}
	
	/**
	 * Each getter forwards to the delegate, so a subclass can override single getters while the
	 * rest pass through; a null delegate is accepted here but makes every getter throw.
	 */
	public static class ProxiedStreamContent implements StreamContent {
		private StreamContent delegate;
		
		public ProxiedStreamContent(StreamContent delegate) {
			this.delegate = delegate;
		}
		
		@Override
		public String getMimeType() {
			return delegate.getMimeType();
		}

		@Override
		public int getContentLength() {
			return delegate.getContentLength();
		}

		@Override
		public String getTitle() {
			return delegate.getTitle();
		}

		@Override
		public String getUri() {
			return delegate.getUri();
		}

		@Override
		public File getFile() {
			return delegate.getFile();
		}
	}
}
