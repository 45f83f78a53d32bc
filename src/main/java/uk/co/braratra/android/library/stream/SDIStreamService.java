package uk.co.braratra.android.library.stream;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;

/**
 * Runs the streamables the media server creates, each on a thread of its own. At most three remote
 * streams and four streams in all run at once (see {@link SDIStreamServiceUtil}); a new stream
 * cancels the streams it outranks.
 */
public class SDIStreamService {

	// ===========================================================
	// Fields
	// ===========================================================

	private static SDIStreamService sInstance;

	private final List<StreamThread> mStreamThreads = new ArrayList<StreamThread>();
	private int mSequence;

	// ===========================================================
	// Constructors
	// ===========================================================

	public SDIStreamService(final Context context) {
		sInstance = this;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	/**
	 * @return the stream service, or null while none has been made
	 */
	public static SDIStreamService getInstance() {
		return sInstance;
	}

	/**
	 * @return the streamables being streamed now
	 */
	public List<Streamable> getStreamables() {
		final List<Streamable> streamables = new ArrayList<Streamable>();
		synchronized (mStreamThreads) {
			for (final StreamThread thread : mStreamThreads) {
				streamables.add(thread.prioritisedStreamable.streamable);
			}
		}
		return streamables;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Streams the streamable on a thread of its own, cancelling the streams it outranks. The
	 * streamable is closed when its stream ends, or at once when it is not allowed to run.
	 *
	 * @return true if the streamable was allowed to run
	 */
	public boolean stream(final Streamable streamable, final int priority) {
		if (streamable == null) {
			throw new IllegalArgumentException();
		}

		final StreamThread thread;
		final StreamThreadAllocation allocation;
		synchronized (mStreamThreads) {
			thread = new StreamThread(new PrioritisedStreamable(streamable, priority, mSequence++));
			allocation = SDIStreamServiceUtil.allocateStreamThread(thread, new ArrayList<StreamThread>(mStreamThreads));
			if (allocation.allowed) {
				mStreamThreads.add(thread);
			}
		}

		for (final StreamThread canceled : allocation.canceling) {
			canceled.cancel();
		}

		if (!allocation.allowed) {
			JSALogUtil.logMessage("stream not allowed: " + streamable);
			streamable.close();
			return false;
		}

		thread.start();
		return true;
	}

	private void onStreamThreadFinished(final StreamThread thread) {
		synchronized (mStreamThreads) {
			mStreamThreads.remove(thread);
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	/**
	 * Something that can be told to stop.
	 */
	public interface Haltable {
		void stop();
	}

	/**
	 * A source of bytes streamed to the output of a media server request.
	 */
	public interface Streamable extends Haltable {

		/**
		 * Streams the content to the output stream, from the start byte position on; returns when
		 * the stream ends or is stopped.
		 */
		void stream() throws IOException;

		/**
		 * Closes the request's input and output streams.
		 */
		void close();

		boolean isRemote();

		SDIStreamerUtil.StreamContent getStreamContent();

		OutputStream getOutputStream();

		SDIStreamUtil.HttpGetRequestContents getRequestContents();

		/**
		 * @return the byte position the request asks to start from
		 */
		int getStartBytePosition();

		SDIStreamerUtil.StreamListener getStreamListener();
	}

	/**
	 * A streamable of a track of the shop, known by its shop id.
	 */
	public interface TrackStreamable extends Streamable {
		long getShopId();
	}

	public interface UrlStreamable extends Streamable {
	}

	public interface LocalFileStreamable extends Streamable {
	}

	public interface DownloadCatalogTrackStreamable extends Streamable {
		long getTrackId();
	}

	public interface DownloadPreviewTrackStreamable extends Streamable {
		long getTrackId();
	}

	public interface DownloadStreamTrackStreamable extends TrackStreamable {
		long getTrackId();
	}

	/**
	 * A streamable whose content is kept in a cache track.
	 */
	public interface CacheTrackStreamable extends Streamable {
		SDIDbeCacheTrack getCacheTrack();
	}

	public interface CacheTrackDownloadCatalogTrackStreamable extends DownloadCatalogTrackStreamable, CacheTrackStreamable {
	}

	public interface CacheTrackDownloadPreviewTrackStreamable extends DownloadPreviewTrackStreamable, CacheTrackStreamable {
	}

	public interface CacheTrackDownloadStreamTrackStreamable extends DownloadStreamTrackStreamable, CacheTrackStreamable {
	}

	/**
	 * Hands every call to another streamable; subclasses change what they need.
	 */
	public static class ProxiedStreamable implements Streamable {

		private final Streamable mStreamable;

		public ProxiedStreamable(final Streamable streamable) {
			if (streamable == null) {
				throw new IllegalArgumentException();
			}
			mStreamable = streamable;
		}

		@Override
		public void stream() throws IOException {
			mStreamable.stream();
		}

		@Override
		public void stop() {
			mStreamable.stop();
		}

		@Override
		public void close() {
			mStreamable.close();
		}

		@Override
		public boolean isRemote() {
			return mStreamable.isRemote();
		}

		@Override
		public SDIStreamerUtil.StreamContent getStreamContent() {
			return mStreamable.getStreamContent();
		}

		@Override
		public OutputStream getOutputStream() {
			return mStreamable.getOutputStream();
		}

		@Override
		public SDIStreamUtil.HttpGetRequestContents getRequestContents() {
			return mStreamable.getRequestContents();
		}

		@Override
		public int getStartBytePosition() {
			return mStreamable.getStartBytePosition();
		}

		@Override
		public SDIStreamerUtil.StreamListener getStreamListener() {
			return mStreamable.getStreamListener();
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + "[" + mStreamable + "]";
		}
	}

	/**
	 * A streamable with its priority (lower ranks first) and the order it came in.
	 */
	static final class PrioritisedStreamable {

		final Streamable streamable;
		final int priority;
		final int sequence;

		PrioritisedStreamable(final Streamable streamable, final int priority, final int sequence) {
			this.streamable = streamable;
			this.priority = priority;
			this.sequence = sequence;
		}
	}

	/**
	 * The thread a streamable streams on; it closes the streamable when the stream ends.
	 */
	final class StreamThread extends Thread {

		final PrioritisedStreamable prioritisedStreamable;

		StreamThread(final PrioritisedStreamable prioritisedStreamable) {
			super("SDIStreamService.StreamThread");
			this.prioritisedStreamable = prioritisedStreamable;
		}

		@Override
		public void run() {
			final Streamable streamable = prioritisedStreamable.streamable;
			try {
				streamable.stream();
			} catch (final Exception e) {
				JSALogUtil.logError("error streaming: " + streamable, e);
			} finally {
				streamable.close();
				onStreamThreadFinished(this);
			}
		}

		void cancel() {
			prioritisedStreamable.streamable.stop();
		}
	}

	/**
	 * Whether a new stream thread may run, and the running threads it cancels.
	 */
	static final class StreamThreadAllocation {

		final boolean allowed;
		final List<StreamThread> canceling;

		StreamThreadAllocation(final boolean allowed) {
			this(allowed, new ArrayList<StreamThread>());
		}

		StreamThreadAllocation(final boolean allowed, final List<StreamThread> canceling) {
			this.allowed = allowed;
			this.canceling = canceling;
		}
	}
}
