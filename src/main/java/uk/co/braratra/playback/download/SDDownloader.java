package uk.co.braratra.playback.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.List;
import java.util.Set;

import uk.co.braratra.playback.encryption.SDCipherProvider;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;

/**
 * Downloads the items a {@link Provider} hands out, each from its stream into its file, and reports
 * their progress to the provider and to listeners.
 */
public interface SDDownloader<I extends SDDownloader.Item<S>, S extends SDSizeInputStream> {

	/**
	 * Starts taking items from the provider.
	 */
	void start();

	/**
	 * Stops taking items; downloads in progress are cancelled.
	 */
	void stop();

	/**
	 * Asks the provider for items again, as its items may have changed.
	 */
	void notifyItemsChanged();

	/**
	 * Cancels the download of the item if it is in progress.
	 *
	 * @return true if the item was in progress.
	 */
	boolean cancel(@NonNull I item);

	void addListener(@NonNull Listener<I, S> listener);

	void removeListener(@NonNull Listener<I, S> listener);

	/**
	 * @return the downloads in progress.
	 */
	@NonNull
	Set<ProgressItem<I, S>> getProgressItems();

	/**
	 * An item to download: the stream to read and the file it is written to.
	 */
	abstract class Item<S extends SDSizeInputStream> {

		@NonNull
		public abstract S getStream();

		/**
		 * @return the byte length of the stream, or -1 if unknown.
		 */
		public abstract long getSize();

		@NonNull
		public abstract File getFile();

		/**
		 * @return the provider of the ciphers the file is written with, or null to write it plain.
		 */
		@Nullable
		public abstract SDCipherProvider getCipherProvider();
	}

	/**
	 * The progress of one item's download.
	 */
	class ProgressItem<I extends Item<S>, S extends SDSizeInputStream> {

		@NonNull
		private final I item;
		private volatile long bytes;
		private volatile long size;
		private volatile boolean cancelled;

		ProgressItem(@NonNull final I item) {
			this.item = item;
			this.size = Math.max(item.getSize(), 0);
		}

		@NonNull
		public I getItem() {
			return item;
		}

		/**
		 * @return the bytes downloaded so far.
		 */
		public long getBytes() {
			return bytes;
		}

		/**
		 * @return the byte length of the download, or 0 while it is unknown.
		 */
		public long getSize() {
			return size;
		}

		void setProgress(final long bytes, final long size) {
			this.bytes = bytes;
			this.size = Math.max(size, 0);
		}

		boolean isCancelled() {
			return cancelled;
		}

		void cancel() {
			cancelled = true;
		}
	}

	interface Listener<I extends Item<S>, S extends SDSizeInputStream> {

		void onStarted(@NonNull ProgressItem<? extends I, ? extends S> progressItem);

		/**
		 * @param completed true if the whole stream was written to the file.
		 * @param exception the failure, or null if the download completed or was cancelled.
		 */
		void onFinished(@NonNull ProgressItem<? extends I, ? extends S> progressItem, boolean completed, @Nullable Exception exception);

		void onUpdated(@NonNull ProgressItem<? extends I, ? extends S> progressItem);
	}

	/**
	 * Hands out the items to download and hears of their progress.
	 */
	interface Provider<I extends Item<S>, S extends SDSizeInputStream> extends Listener<I, S> {

		/**
		 * @return up to count items to download, first first; items in progress may be among them.
		 */
		@NonNull
		List<? extends I> getItems(int count);
	}
}
