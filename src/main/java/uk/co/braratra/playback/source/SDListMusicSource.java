/*
 * Keeps an ordered list of music items that callers change through remove, move and add, each of
 * which returns a future for the outcome. With no attachment, a change is applied at once on the
 * caller's thread. While one attachment exists, changes are queued and the attachment's callback
 * is told. The attached side then drains the queue through getUpdates, which applies the changes
 * in order and returns a map from each new position to its old one. The lock object guards the
 * list, the queue and the attachment reference.
 */
package uk.co.braratra.playback.source;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.future.SDImmediateFuture;
import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.utils.SUIntArrayList;

public class SDListMusicSource<Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> implements SDMusicSource<Item, Provider> {

	public interface Dependencies {
		@NonNull
		SDLogger getLogger();
	}

	@NonNull
	private SDLogger logger;
	/**
	 * Copied from the caller in the constructor; changed only by operations, which run under lock.
	 */
	@NonNull
	private List<Item> items;
	/**
	 * Operations waiting for getUpdates or detach; filled only while an attachment exists, and
	 * touched only under lock.
	 */
	@NonNull
	private List<OperationFuture> pendingOperations;
	/**
	 * Volatile so a release on one thread is seen by the checks other threads make outside the
	 * lock.
	 */
	private volatile boolean released;
	private Object lock;
	/**
	 * At most one at a time; attach refuses a second until detach clears this.
	 */
	private InnerAttachment attachment;

	public SDListMusicSource(@NonNull final Dependencies dependencies, @NonNull final List<Item> items) {
		this.logger = dependencies.getLogger();
		// Copied so that later changes to the caller's list do not reach this source.
		this.items = new ArrayList<>(items);
		this.pendingOperations = new ArrayList<>();
		this.lock = new Object();
	}

	/**
	 * Later calls on this source, or on its attachment, throw IllegalStateException.
	 */
	public void release() {
		released = true;
	}
	
	private void checkNotReleased() {
		if (released) {
			throw new IllegalStateException("queue released");
		}
	}

	@NonNull
	@Override
	public Attachment<Item, Provider> attach(@NonNull AttachmentCallback callback) {
		checkNotReleased();
		synchronized (lock) {
			if (attachment != null) {
				throw new IllegalStateException("music source already attached to: " + attachment);
			}
			attachment = new InnerAttachment(callback);
			return attachment;
		}
	}

	@NonNull
	@Override
	public Snapshot<Item, Provider> getSnapshot() {
		checkNotReleased();
		synchronized (lock) {
			// The snapshot copies the list while the lock is held, so it never sees an operation
			// half applied.
			return new InnerSnapshot<>(this);
		}
	}

	@NonNull
	public SDFuture<Void, SourceModificationException> remove(
			@NonNull Item item, @IntRange final int index) {
		checkNotReleased();

		final Operation operation = new RemoveOperation(item, index);

		return enqueue(operation);
	}

	@NonNull
	public SDFuture<Void, SourceModificationException> move(
			@NonNull Item item, @IntRange final int fromIndex, @IntRange final int toIndex) {
		checkNotReleased();

		return enqueue(new MoveOperation(item, fromIndex, toIndex));
	}

	/**
	 * Adds the items at index, or after the others when index is null.
	 */
	@NonNull
	public SDFuture<Void, SourceModificationException> add(
			@NonNull List<Item> items, @Nullable final Integer index) {
		checkNotReleased();

		return enqueue(new AddOperation(this, items, index));
	}

	@NonNull
	private SDFuture<Void, SourceModificationException> enqueue(@NonNull Operation operation) {
		// The future starts unset and is completed by OperationFuture.run or fail, either right
		// here or when the queue is drained.
		final OperationFuture operationFuture = new OperationFuture(operation, new SDImmediateFuture<Void, SourceModificationException>());

		InnerAttachment attachment;
		synchronized (lock) {
			attachment = this.attachment;

			// Unattached: the change is applied now, under the lock and with no position map, so
			// the returned future is already complete.
			if (attachment == null) {
				operationFuture.run(null);
			} else {
				pendingOperations.add(operationFuture);
			}
		}

		// The callback runs outside the lock. It is skipped when the enqueuing thread is the one
		// inside getUpdates, which holds the reentrant lock while it drains the queue.
		if (attachment != null && Thread.currentThread() != attachment.thread) {
			attachment.notifyCallback();
		}

		return operationFuture.future;
	}

	private interface Operation {
		/**
		 * maps is null when there is no attached reader; otherwise each operation must edit it
		 * exactly as it edits the list, so the two stay the same length.
		 */
		void apply(@Nullable SUIntArrayList maps) throws SourceModificationException;
	}

	private final class OperationFuture {

		@NonNull
		private final Operation operation;
		@NonNull
		private final SDImmediateFuture<Void, SourceModificationException> future;

		OperationFuture(@NonNull Operation operation, @NonNull SDImmediateFuture<Void, SourceModificationException> future) {
			this.operation = operation;
			this.future = future;
		}

		/**
		 * Completes the future with an earlier operation's exception without applying this
		 * operation.
		 */
		public void fail(@NonNull SourceModificationException e) {
			logger.logError("SDListMusicSource", "failing operation: " + operation + " on exception", e);
			future.setException(e);
		}

		/**
		 * Applies the operation and reports success, turning a SourceModificationException into a
		 * failed future instead of letting it propagate.
		 */
		public boolean run(@Nullable SUIntArrayList maps) {
			try {
				operation.apply(maps);
				future.setNullResult();
				return true;
			} catch (SourceModificationException e) {
				logger.logError("SDListMusicSource", "error applying operation: " + operation, e);
				future.setException(e);
				return false;
			}
		}
	}

	private class RemoveOperation implements Operation {

		@NonNull
		private final Item item;
		private final int index;

		RemoveOperation(@NonNull Item item, int index) {
			this.item = item;
			this.index = index;
		}

		@Override
		public void apply(@Nullable SUIntArrayList maps) throws SourceModificationException {
			// The index and item are checked when the operation is applied, not when it was
			// queued, so a removal made stale by earlier queued changes fails rather than removing
			// a different item.
			if (index < 0 || index >= items.size()) {
				throw new SourceModificationException("invalid index: " + index + " when removing item from list of size: " + items.size());
			}
			final Item existing = items.get(index);
			if (!existing.equals(item)) {
				throw new SourceModificationException("expected item: " + item + " but was: " + existing);
			}

			items.remove(index);

			if (maps != null) {
				maps.removeAt(index);
			}
		}

		@NonNull
		@Override
		public String toString() {
			return "RemoveOperation[" + item + " @ " + index + "]";
		}
	}

	private class MoveOperation implements Operation {

		@NonNull
		private Item item;
		private int fromIndex;
		private int toIndex;

		MoveOperation(@NonNull Item item, int fromIndex, int toIndex) {
			this.item = item;
			this.fromIndex = fromIndex;
			this.toIndex = toIndex;
		}

		@Override
		public void apply(@Nullable SUIntArrayList maps) throws SourceModificationException {
			if (fromIndex < 0 || fromIndex >= items.size()) {
				throw new SourceModificationException("invalid from index: " + fromIndex + " when moving items in list of size: " + items.size());
			}
			// toIndex is checked against the size before removal; after removing, inserting at any
			// index up to the old size minus one is still valid, because adding at the end is
			// allowed.
			if (toIndex < 0 || toIndex >= items.size()) {
				throw new SourceModificationException("invalid to index: " + toIndex + " when moving item in list of size: " + items.size());
			}

			final Item existing = items.get(fromIndex);
			if (!existing.equals(item)) {
				throw new SourceModificationException("expected item: " + item + " but was: " + existing);
			}

			final Item removed = items.remove(fromIndex);
			// Example: moving index 0 to 2 in [A,B,C] gives [B,C], then [B,C,A].
			items.add(toIndex, removed);

			if (maps != null) {
				// The map entry follows the item in the same way, so [0,1,2] becomes [1,2,0].
				maps.insert(toIndex, maps.removeAt(fromIndex));
			}
		}

		@NonNull
		@Override
		public String toString() {
			return "MoveOperation[" + item + " @ " + fromIndex + " -> " + toIndex + "]";
		}
	}

	private class AddOperation implements Operation {
		/**
		 * Needed because this class's own items field shadows the outer list.
		 */
		SDListMusicSource source;
		@NonNull
		private List<Item> items;
		@Nullable
		private Integer index;

		AddOperation(@NonNull SDListMusicSource source, @NonNull List<Item> items, @Nullable Integer index) {
			this.source = source;
			this.items = new ArrayList<>(items);
			this.index = index;
		}

		@Override
		public void apply(@Nullable SUIntArrayList maps) throws SourceModificationException {
			// A null index resolves to the size at apply time, so queued appends land after
			// whatever earlier operations left.
			final int idx = index != null ? index : source.items.size();
			if (idx < 0 || idx > source.items.size()) {
				throw new SourceModificationException("invalid index: " + idx + " when adding item to list of size: " + source.items.size());
			}

			source.items.addAll(idx, items);

			if (maps != null) {
				for (int x = 0; x < items.size(); x++) {
					// New items have no old position, so each gets -1; adding two items at 1 to
					// [0,1] gives [0,-1,-1,1].
					maps.insert(idx + x, -1);
				}
			}
		}

		@NonNull
		@Override
		public String toString() {
			return "AddOperation[" + items + " @ " + index + "]";
		}
	}

	private final class InnerAttachment implements Attachment<Item, Provider> {

		/**
		 * Null once detached; checkAttached treats that as detached.
		 */
		@Nullable
		private AttachmentCallback callback;
		/**
		 * Set only while getUpdates drains the queue under the lock; enqueue compares it with the
		 * calling thread.
		 */
		@Nullable
		private Thread thread;

		InnerAttachment(@NonNull AttachmentCallback callback) {
			this.callback = callback;
		}

		private void notifyCallback() {
			AttachmentCallback callback = this.callback;
			if (callback != null) {
				callback.onChanged();
			}
		}
		
		private void checkAttached() {
			checkNotReleased();
			if (callback == null) {
				throw new IllegalStateException("queue detached");
			}
		}

		@Override
		public int getSize() {
			checkAttached();
			// Reads the live list, which reflects only the operations already applied, not those
			// still queued.
			return items.size();
		}

		@NonNull
		@Override
		public Item getItem(@IntRange int index) {
			checkAttached();
			return items.get(index);
		}

		@NonNull
		@Override
		public SDFuture<Void, SourceModificationException> removeAt(@IntRange int index) {
			checkAttached();
			// An out-of-range index throws at once, while the item check for the queued removal
			// happens later, when it is applied.
			if (index < 0 || index >= items.size()) {
				throw new IndexOutOfBoundsException("invalid index: " + index + " for length: " + items.size());
			}

			return SDListMusicSource.this.remove(items.get(index), index);
		}

		@Override
		public boolean isChanged() {
			checkAttached();
			return true;
		}

		@Override
		public void detach() {
			checkAttached();
			// Pending operations are applied with no map and their futures completed before the
			// reference is cleared, so no queued change is dropped and a new attach may follow.
			synchronized (SDListMusicSource.this.lock) {
				for (OperationFuture pending : pendingOperations) {
					pending.run(null);
				}
				pendingOperations.clear();
				SDListMusicSource.this.attachment = null;
				callback = null;
			}
		}

		@Override
		@Nullable
		public UpdateMap<Item> getUpdates() {
			checkAttached();

			int fromSize;
			SUIntArrayList maps;

			synchronized (lock) {
				// Null means there are no queued changes for the caller to apply.
				if (pendingOperations.isEmpty()) {
					return null;
				}
				thread = Thread.currentThread();

				{
					// build update map
					fromSize = items.size();
					// The map starts as the identity, with one entry per current position holding
					// that position.
					maps = new SUIntArrayList(items.size());
					for (int x = 0; x < items.size(); x++) {
						maps.add(x);
					}

					SourceModificationException exception = null;
					for (int x = 0; x < pendingOperations.size(); x++) {
						final OperationFuture future = pendingOperations.get(x);
						// After the first failure, each later operation is failed with the same
						// exception and not applied, so the list never holds changes queued after
						// a rejected one.
						if (exception != null) {
							future.fail(exception);
						} else if (!future.run(maps)) {
							exception = future.future.getException();
						}
					}

					pendingOperations.clear();

					thread = null;
				}
			}

			// Example: [A,B,C] with a queued removal at 1 and then one item added at 0 gives
			// fromSize 3 and the map [-1,0,2].
			return new SDBasicUpdateMap<>(fromSize, maps.toArray());
		}
	}

	private static final class InnerSnapshot<Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> implements Snapshot<Item, Provider> {
        private final List<Item> items;

        private InnerSnapshot(@NonNull final SDListMusicSource<Item, Provider> source) {
            super();
            this.items = new ArrayList<>(source.items);
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @NonNull
        @Override
        public Item getItem(@IntRange final int index) {
            return items.get(index);
        }

        @Override
        public String toString() {
            return items.toString();
        }
	}
}
