package uk.co.braratra.playback.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.braratra.playback.encryption.SDCipherProvider;
import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.playback.stream.inputstream.SDProgressInputStream;
import uk.co.braratra.playback.stream.sizeinputstream.SDFileBackedInputStream;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;

/**
 * Downloads on a pool of threads. Each thread takes the first item from the provider that no other
 * thread is downloading, reads its stream through an {@link SDFileBackedInputStream} that writes it
 * to the item's file, and waits when the provider has nothing left.
 */
public class SDPoolDownloader<I extends SDDownloader.Item<S>, S extends SDSizeInputStream> implements SDDownloader<I, S> {

	@NonNull
	private final Provider<I, S> provider;
	@NonNull
	private final SDLogger logger;
	private final int poolSize;

	private final Object lock = new Object();
	private final Map<I, ProgressItem<I, S>> progressItems = new LinkedHashMap<>();
	private final List<Listener<I, S>> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Set on each start; the threads of an earlier start end when they see it changed.
	 */
	@Nullable
	private Object session;
	/**
	 * Counts the changes that may give the provider new items; a waiting thread asks again when it moves.
	 */
	private long generation;

	public SDPoolDownloader(@NonNull final Provider<I, S> provider, final int poolSize, @NonNull final Dependencies dependencies) {
		this.provider = provider;
		this.poolSize = poolSize;
		this.logger = dependencies.getLogger();
	}

	@Override
	public void start() {
		synchronized (lock) {
			if (session != null) {
				return;
			}
			final Object session = new Object();
			this.session = session;
			for (int i = 0; i < poolSize; i++) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						ProgressItem<I, S> progressItem;
						while ((progressItem = next(session)) != null) {
							download(progressItem);
						}
					}
				}, "SDPoolDownloader-" + i).start();
			}
		}
	}

	@Override
	public void stop() {
		synchronized (lock) {
			session = null;
			for (final ProgressItem<I, S> progressItem : progressItems.values()) {
				progressItem.cancel();
			}
			lock.notifyAll();
		}
	}

	@Override
	public void notifyItemsChanged() {
		synchronized (lock) {
			generation++;
			lock.notifyAll();
		}
	}

	@Override
	public boolean cancel(@NonNull final I item) {
		synchronized (lock) {
			final ProgressItem<I, S> progressItem = progressItems.get(item);
			if (progressItem == null) {
				return false;
			}
			progressItem.cancel();
			return true;
		}
	}

	@Override
	public void addListener(@NonNull final Listener<I, S> listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(@NonNull final Listener<I, S> listener) {
		listeners.remove(listener);
	}

	@NonNull
	@Override
	public Set<ProgressItem<I, S>> getProgressItems() {
		synchronized (lock) {
			return new LinkedHashSet<>(progressItems.values());
		}
	}

	/**
	 * Takes the next item to download, waiting while there is none.
	 *
	 * @return the item's progress, or null once the session has ended.
	 */
	@Nullable
	private ProgressItem<I, S> next(@NonNull final Object session) {
		while (true) {
			final long seenGeneration;
			synchronized (lock) {
				if (this.session != session) {
					return null;
				}
				seenGeneration = generation;
			}
			final List<? extends I> items = provider.getItems(poolSize);
			synchronized (lock) {
				if (this.session != session) {
					return null;
				}
				for (final I item : items) {
					if (!progressItems.containsKey(item)) {
						final ProgressItem<I, S> progressItem = new ProgressItem<>(item);
						progressItems.put(item, progressItem);
						return progressItem;
					}
				}
				if (generation == seenGeneration) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
		}
	}

	private void download(@NonNull final ProgressItem<I, S> progressItem) {
		final I item = progressItem.getItem();
		logger.logDebug("SDPoolDownloader", "download start: " + item);
		provider.onStarted(progressItem);
		for (final Listener<I, S> listener : listeners) {
			listener.onStarted(progressItem);
		}

		boolean completed = false;
		IOException exception = null;
		try {
			completed = transfer(progressItem);
			logger.logDebug("SDPoolDownloader", "download " + (completed ? "complete: " : "cancelled: ") + item);
		} catch (IOException e) {
			exception = e;
			logger.logWarn("SDPoolDownloader", "download failed: " + item, e);
		}

		provider.onFinished(progressItem, completed, exception);
		for (final Listener<I, S> listener : listeners) {
			listener.onFinished(progressItem, completed, exception);
		}

		// the item stays in progress until the provider has heard of its end, so no thread takes it again
		synchronized (lock) {
			progressItems.remove(item);
			generation++;
			lock.notifyAll();
		}
	}

	/**
	 * Reads the item's stream to its end, which writes it to the item's file.
	 *
	 * @return true if the stream was read to its end, false if the download was cancelled.
	 */
	private boolean transfer(@NonNull final ProgressItem<I, S> progressItem) throws IOException {
		final I item = progressItem.getItem();
		final SDFileBackedInputStream.Builder builder = new SDFileBackedInputStream.Builder(item.getStream(), item.getSize(), item.getFile())
				.setSwallowErrors(false);
		final SDCipherProvider cipherProvider = item.getCipherProvider();
		if (cipherProvider != null) {
			builder.setCipherProvider(cipherProvider);
		}
		final SDFileBackedInputStream fileStream = builder.build();
		final InputStream stream = new SDProgressInputStream(fileStream, Collections.singletonList(new SDProgressInputStream.SimpleProgressListener() {

			@Override
			public void onProgress(@NonNull final InputStream stream, final long bytesRead) {
				progressItem.setProgress(bytesRead, fileStream.getSize());
				provider.onUpdated(progressItem);
				for (final Listener<I, S> listener : listeners) {
					listener.onUpdated(progressItem);
				}
			}
		}));

		try {
			final byte[] buffer = new byte[8192];
			while (!progressItem.isCancelled()) {
				if (stream.read(buffer) == -1) {
					return true;
				}
			}
			return false;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				logger.logWarn("SDPoolDownloader", "error closing download: " + item, e);
			}
		}
	}

	/**
	 * What the pool downloader needs from its owner.
	 */
	public interface Dependencies {

		@NonNull
		SDLogger getLogger();
	}
}
