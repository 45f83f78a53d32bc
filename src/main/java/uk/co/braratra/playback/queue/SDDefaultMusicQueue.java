/*
 * Keeps a play queue formed by concatenating the items of several attached music sources, with an
 * optional permutation that reorders them for shuffle or manual moves, plus a selected position.
 * Public methods wrap each change in an executor submitted to one message thread. The private
 * workers check that they run on that thread, change state under a shared lock and notify
 * listeners after leaving it. A queue position maps through the permutation to a concatenated
 * source index, then, by walking attachment sizes, to one attachment's item. Sources report
 * changes through an attachment callback that posts refresh, which replays each pending update map
 * and remaps the selection and permutation.
 */
package uk.co.braratra.playback.queue;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicQueue;
import uk.co.braratra.playback.SDMusicQueueReader;
import uk.co.braratra.playback.SDMusicQueueRemote;
import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.future.SDMappedFuture;
import uk.co.braratra.playback.future.SDRunnableFuture;
import uk.co.braratra.playback.thread.SDMessageThread;
import uk.co.braratra.playback.thread.SDMessageThreadProvider;
import uk.co.braratra.playback.util.SDThreadUtil;
import uk.co.braratra.utils.SUArrayUtil;
import uk.co.braratra.utils.SUIntArrayList;
import uk.co.braratra.utils.SUMathUtil;
import uk.co.braratra.utils.SURandomUtil;

/**
 * Type parameters tie sources, items and data providers together, so getItem on an attachment or
 * snapshot yields the queue's Item type. Selection, attachments and shuffle order are changed from
 * the message thread, by methods that first call checkQueueThread. lock also guards them and the
 * listener set against callers on other threads, such as getSnapshot, canShuffle and listener
 * registration.
 */
public class SDDefaultMusicQueue<Source extends SDMusicSource<? extends Item, ? extends Provider>, Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> implements SDMusicQueue<Source, Item, Provider> {

    /**
     * Monitor shared by the queue thread and outside callers. Listener callbacks in
     * notifyListeners run after it is released, so a listener does not run while holding it.
     */
    @NonNull
    private Object lock;
    /**
     * Registered listeners. As a set, adding the same listener twice keeps one entry, so it is
     * notified once per change.
     */
    @NonNull
    private Set<SDMusicQueueReader.OnMusicQueueChangeListener> listeners;
    /**
     * Attached sources in queue order. Their current sizes, concatenated, define the unshuffled
     * source index space from 0 to totalLength() minus one.
     */
    @NonNull
    private List<MusicSourceAttachment<Source, Item, Provider>> attachments;
    /**
     * Thread on which every executor submitted by the public methods runs, and the one
     * checkQueueThread requires.
     */
    @NonNull
    private SDMessageThread messageThread;

    /**
     * True only when this queue created the thread itself, in which case releaseOnThread quits it;
     * a thread passed in is left running.
     */
    private boolean ownsThread;

    /**
     * Selected queue position, counted after the shuffle order is applied, or -1 for no selection.
     */
    private int selectedIndex;
    /**
     * Shuffle mode flag. It is kept apart from shuffleOrder because moveItem can create an order
     * while unshuffled. Only while it is true are new sources checked with isChanged and given a
     * shuffled block position.
     */
    private boolean shuffled;
    /**
     * Volatile, so checkNotReleased on any thread sees the value set by releaseOnThread on the
     * queue thread.
     */
    private volatile boolean released;

    /**
     * When non-null, entry i is the concatenated source index of the item shown at queue position
     * i; for example [2, 0, 1] puts source index 2 first. Null means queue and source indices
     * coincide.
     */
    @Nullable
    SUIntArrayList shuffleOrder;

    /**
     * Runs on the given thread, which the caller starts and quits.
     */
    public SDDefaultMusicQueue(@NonNull final SDMessageThread messageThread) {
        this(messageThread, false);
    }

    /**
     * Runs on a thread of its own, which release() quits.
     */
    public SDDefaultMusicQueue(@NonNull final SDMessageThreadProvider threadProvider) {
        this(threadProvider.createThread("SDDefaultMusicQueue").start(), true);
    }

    /**
     * Starts empty: no attachments, no order, selectedIndex -1 and shuffled false.
     */
    private SDDefaultMusicQueue(@NonNull final SDMessageThread messageThread, final boolean ownsThread) {
        this.lock = new Object();
        this.listeners = new HashSet<>();
        this.attachments = new ArrayList<>();
        this.messageThread = messageThread;
        this.ownsThread = ownsThread;
        this.selectedIndex = -1;
    }

    /**
     * Guards the entry points that may be called from any thread; once releaseOnThread has set
     * released, they throw IllegalStateException.
     */
    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("queue released");
        }
    }

    /**
     * Precondition of every worker that touches queue state. It must run on messageThread,
     * normally inside an executor from submitToThread or in the refresh posted by the attachment
     * callback.
     */
    private void checkQueueThread() {
        if (!messageThread.isCurrentThread()) {
            throw new IllegalStateException("expected queue thread but was " + Thread.currentThread());
        }
    }

    /**
     * Moves the selection by offset positions in queue order. A zero offset returns without
     * notifying, even when nothing is selected; any other offset needs a selection. Without wrap
     * the target must fall inside the queue: selected 4, offset 3 and length 6 give 7, which
     * throws. With wrap the index is first folded by SUMathUtil.wrap and is still checked against
     * the length afterwards.
     */
    private void advanceSelection(int offset, boolean wrap) throws QueueModificationException {

        checkQueueThread();

        if (offset == 0) {
            //no change
            return;
        }

        synchronized (lock) {

            if (selectedIndex == -1) {
                throw new QueueModificationException("invalid offset: " + offset + " with no selected index: " + selectedIndex);
            }

            final int index = selectedIndex + offset;
            final int length = totalLength();
            final int newIndex = wrap ? SUMathUtil.wrap(index, length) : index;
            if (newIndex < 0 || newIndex >= length) {
                throw new QueueModificationException("invalid index: " + newIndex + " for length: " + length + " when offset: " + offset + " is applied to current selected index: " + selectedIndex + " without wrapping");
            }

            selectedIndex = newIndex;
        }

        notifyListeners();
    }

    /**
     * Takes the pending update map, if any, from every attachment and applies it in attachment
     * order under the lock. It does not notify, so callers (refresh and the second step of
     * hideItem) do that afterwards.
     */
    private void applyPendingUpdates() {

        checkQueueThread();

        synchronized (lock) {

            for (int i = 0; i < attachments.size(); i++) {

                // A null map means the attachment has nothing pending.
                final SDMusicSource.UpdateMap updates = attachments.get(i).getAttachment().getUpdates();
                if (updates != null) {
                    applyUpdate(updates, i);
                }
            }
        }
    }

    /**
     * Replays one attachment's update map on the queue. The index map is indexed by new item
     * position and holds each item's old index, or -1; getOldSize gives the previous size. For
     * example, old size 4 and map [0, 2, -1] mean old items 1 and 3 were removed and a new item
     * sits at position 2. Removals are applied first, then insertions, then the previously
     * selected item is reselected at its new position if it survived.
     */
    @SuppressWarnings("unchecked")
    private void applyUpdate(@NonNull SDMusicSource.UpdateMap<? extends Item> map, int attachmentIndex) {

        checkQueueThread();

        final int[] remaining = map.getIndexMap();
        final int count = map.getOldSize();
        // Starting length for the bookkeeping: the total minus this map's new length plus its old
        // length, so this attachment is counted at its old size. Each removal below decrements it
        // and each insertion increments it.
        final int newLength = totalLength() - remaining.length + count;

        // Records whether anything was selected before the update, for the fallback to position 0
        // further down.
        final int realIndex = selectedIndex;
        final int attachmentOffset = getAttachmentOffset(attachmentIndex);
        // Old item index, within this attachment, of the selected item. It is found by mapping the
        // selected position through the order and testing it against this attachment's old span.
        // It is -1 when nothing is selected or the selection lies in another attachment.
        final int updatedAttachmentIndex;
        if (selectedIndex == -1) {
            updatedAttachmentIndex = -1;
        } else {
            final int originalIndex = this.shuffleOrder != null ? this.shuffleOrder.get(selectedIndex) : selectedIndex;
            if (originalIndex >= attachmentOffset && originalIndex < attachmentOffset + count) {
                updatedAttachmentIndex = originalIndex - attachmentOffset;
            } else {
                updatedAttachmentIndex = -1;
            }
        }

        // Starts with every old index and strikes out those still present, leaving the removed
        // ones in ascending old order.
        final LinkedHashSet<Integer> removedSet = new LinkedHashSet<>();
        for (int i = 0; i < count; i++) {
            removedSet.add(i);
        }

        for (int index : remaining) {
            removedSet.remove(index);
        }

        final List<Integer> removedQueueIndices = new ArrayList<>(removedSet.size());
        for (int index : removedSet) {
            // The size check is off because an old index may be at or past the attachment's
            // current size.
            removedQueueIndices.add(toQueueIndex(attachmentIndex, index, false));
        }

        // Sorting lets the loop below remove from the highest queue position down, so each removal
        // leaves the positions still to be processed unchanged.
        Collections.sort(removedQueueIndices);

        int currentLength = newLength;

        for (int i = removedQueueIndices.size() - 1; i >= 0; i--) {

            final int removedIndex = removedQueueIndices.get(i);
            // The predecrement passes the length after this removal, which adjustForRemoval uses
            // to clamp the selection.
            adjustForRemoval(removedIndex, --currentLength);
        }

        //entries of -1 in the index map mark newly added items
        final List<Integer> addedIndices = new ArrayList<>();
        for (int i = 0; i < remaining.length; i++) {

            final int remainingIndex = remaining[i];
            if (remainingIndex != -1) {
                continue;
            }

            addedIndices.add(i);
        }

        // Each added item is inserted on its own at its new position plus the attachment's start.
        // The length is grown first so the insertion bound check holds.
        for (int index : addedIndices) {

            currentLength++;

            // With an order present, this puts the new source index at the same queue position and
            // shifts larger source indices up by one.
            adjustForInsertion(index + attachmentOffset, 1, currentLength, null);

            if (shuffled) {

                // The order holds source indices, so the new one is inserted at its own index and
                // then moved to a random position.
                final int queueIndex = SURandomUtil.nextInt(0, currentLength);
                moveItem(index + attachmentOffset, queueIndex);
            }
        }

        // If a selection existed but was lost during the removals while items remain, fall back to
        // the first position.
        if (realIndex != -1 && selectedIndex == -1 && currentLength > 0) {
            selectedIndex = 0;
        }

        // When the selected item is still present, its new item index is its position in the index
        // map. That index is converted back to a queue position through the updated order,
        // overriding the shifts made above.
        if (updatedAttachmentIndex != -1) {

            int offsetIndex = SUArrayUtil.indexOf(updatedAttachmentIndex, remaining);
            if (offsetIndex != -1) {
                selectedIndex = indexOfItem(attachmentIndex, offsetIndex);
            }
        }
    }

    /**
     * Copies the listener set under the lock and calls each listener outside it, so a listener
     * that adds or removes listeners does not disturb the iteration. Listeners run on the calling
     * thread, which for the workers is the queue thread.
     */
    private void notifyListeners() {

        final Set<SDMusicQueueReader.OnMusicQueueChangeListener> copy;

        synchronized (lock) {
            copy = new HashSet<>(listeners);
        }

        for (SDMusicQueueReader.OnMusicQueueChangeListener listener : copy) {
            listener.onQueueChanged();
        }
    }

    /**
     * Builds start, start+1, up to start+count-1; for example range(3, 2) is [3, 4], and a count
     * of 0 gives an empty array.
     */
    @NonNull
    private static int[] range(int start, int count) {

        if (count < 0) {
            throw new IllegalArgumentException("invalid count: " + count);
        }

        final int[] indexRange = new int[count];
        for (int i = 0; i < count; i++) {
            indexRange[i] = start + i;
        }

        return indexRange;
    }

    /**
     * Identity permutation of the given length, used to seed a shuffle order.
     */
    @NonNull
    private int[] identityRange(int length) {
        return range(0, length);
    }

    /**
     * Maps a queue position to an attachment and an item index inside it. The position first goes
     * through the order, then attachment sizes are subtracted in turn until the remainder fits.
     * For example, sizes [3, 5] and source index 4 give attachment 1, item 1. A position past the
     * total throws IndexOutOfBoundsException.
     */
    @NonNull
    private AttachmentItemIndex locate(int queueIndex) {

        if (queueIndex < 0) {
            throw new IndexOutOfBoundsException("invalid index: " + queueIndex);
        }

        checkQueueThread();

        final int actualIndex = this.shuffleOrder != null ? this.shuffleOrder.get(queueIndex) : queueIndex;

        int remaining = actualIndex;
        int totalLength = 0;
        for (int i = 0; i < attachments.size(); i++) {

            final int currentLength = attachments.get(i).getAttachment().getSize();
            if (remaining < currentLength) {
                return new AttachmentItemIndex(i, remaining);
            }

            totalLength += currentLength;
            remaining -= currentLength;
        }

        throw new IndexOutOfBoundsException("invalid index: " + queueIndex + " for length: " + totalLength);
    }

    /**
     * Start of an attachment in the concatenated source index space: the sum of the sizes of all
     * earlier attachments, for example 3 for the second of sizes [3, 5].
     */
    private int getAttachmentOffset(int attachmentIndex) {

        checkQueueThread();

        if (attachmentIndex >= attachments.size() || attachmentIndex < 0) {
            throw new IndexOutOfBoundsException("attachment index: " + attachmentIndex + " out of range for length: " + attachments.size());
        }

        int attachmentOffset = 0;

        for (int i = 0; i < attachmentIndex; i++) {
            attachmentOffset += attachments.get(i).getAttachment().getSize();
        }

        return attachmentOffset;
    }

    /**
     * Current number of queue items, summed from each attachment's present size on every call
     * rather than cached.
     */
    private int totalLength() {

        checkQueueThread();

        int length = 0;

        for (MusicSourceAttachment<Source, Item, Provider> attachment : attachments) {
            length += attachment.getAttachment().getSize();
        }

        return length;
    }

    /**
     * Updates selection and order for the removal of the item at queue position removedIndex,
     * given the length after removal. A selection after the removed item moves back by one. A
     * removed selection keeps its position but is clamped to the new last item: selected 3 and
     * removed 1 give 2, and selected 3, removed 3 with new length 3 give 2. An emptied queue
     * clears both selection and order.
     */
    private void adjustForRemoval(int removedIndex, int newLength) {

        checkQueueThread();

        if (removedIndex < 0) {
            throw new IllegalArgumentException("invalid remove index: " + removedIndex);
        }

        // removedIndex may equal newLength, which is the last position of the old queue.
        if (removedIndex > newLength) {
            throw new IllegalArgumentException("invalid remove index: " + removedIndex + " for new length: " + newLength);
        }

        int selectedOffset = -1;
        if (newLength != 0 && selectedIndex != -1) {

            if (removedIndex > selectedIndex) {
                selectedOffset = selectedIndex;
            } else {

                final int moveDelta = Math.min(selectedIndex - removedIndex, 1);
                selectedOffset = Math.min(selectedIndex - moveDelta, newLength - 1);
            }
        }

        selectedIndex = selectedOffset;

        if (this.shuffleOrder != null) {

            if (newLength == 0) {

                this.shuffleOrder = null;

            } else {

                // Takes out the entry at the removed position and closes the gap in the source
                // index space by decrementing larger source indices; for example order [2, 0, 1]
                // without position 0 becomes [0, 1].
                final int iq = this.shuffleOrder.removeAt(removedIndex);

                for (int i = 0; i < this.shuffleOrder.size(); i++) {

                    final int value = this.shuffleOrder.get(i);
                    if (value >= iq) {
                        this.shuffleOrder.set(i, value - 1);
                    }
                }
            }

        }
    }

    /**
     * Updates selection and order for insertedCount items entering the source index space at
     * insertedIndex, given the length afterwards. A selection at or after insertedIndex shifts up
     * by the count: selected 2 with 3 items inserted at 1 becomes 5. With an order, existing
     * source indices at or above insertedIndex shift up and the new ones go in as a block at queue
     * position insertedIndex. For example, order [1, 0] with 2 items at 1 becomes [3, 1, 2, 0].
     */
    private void adjustForInsertion(int insertedIndex, int insertedCount, int newLength, @Nullable int[] insertedPositions) {

        checkQueueThread();

        if (insertedCount == 0) {
            return;
        }

        if (insertedCount < 0) {
            throw new IllegalArgumentException("invalid add count: " + insertedCount);
        }

        if (insertedIndex < 0) {
            throw new IllegalArgumentException("invalid add index: " + insertedIndex);
        }

        final int newIndex = insertedIndex + insertedCount;
        if (newIndex > newLength) {
            throw new IllegalArgumentException("invalid add index: " + insertedIndex + " and count: " + insertedCount + " for new length: " + newLength);
        }

        if (insertedPositions != null && insertedPositions.length != insertedCount) {
            throw new IllegalArgumentException("invalid assigned indices length: " + insertedPositions.length + " for add count: " + insertedCount);
        }

        int offsetIndex = -1;
        if (selectedIndex != -1) {

            if (insertedIndex > selectedIndex) {
                offsetIndex = selectedIndex;
            } else {
                offsetIndex = selectedIndex + insertedCount;
            }
        }

        selectedIndex = offsetIndex;

        if (this.shuffleOrder != null || insertedPositions != null) {

            // Positions were supplied but no order exists yet, so the identity order of the
            // pre-insertion length is built first for them to go into.
            if (this.shuffleOrder == null) {

                //need placement in between current indices
                this.shuffleOrder = new SUIntArrayList(identityRange(newLength - insertedCount));
            }

            // insertedPositions give the block's relative order and are copied before the shift
            // below; for example positions [1, 0] inserted at 4 become source indices [5, 4].
            // Without them the block is ascending.
            final int[] qIndices = insertedPositions != null ? Arrays.copyOf(insertedPositions, insertedPositions.length) : identityRange(insertedCount);

            for (int i = 0; i < qIndices.length; i++) {
                final int remappedValue = qIndices[i] + insertedIndex;
                qIndices[i] = remappedValue;
            }

            for (int i = 0; i < this.shuffleOrder.size(); i++) {

                final int value = this.shuffleOrder.get(i);
                if (value >= insertedIndex) {
                    this.shuffleOrder.set(i, value + insertedCount);
                }
            }

            this.shuffleOrder.insertAll(qIndices, insertedIndex);
        }
    }

    /**
     * Detaches every source and empties the queue, resetting selection and order. With nothing
     * attached it returns without notifying.
     */
    private void clearAttachments() throws QueueModificationException {

        checkQueueThread();

        synchronized (lock) {

            if (attachments.size() == 0) {
                return;
            }

            for (MusicSourceAttachment<Source, Item, Provider> attachment : attachments) {
                attachment.getAttachment().detach();
            }

            attachments.clear();
            resetSelection();
        }

        notifyListeners();
    }

    /**
     * Inverse of locate. It adds the attachment's start offset to the item index and, when an
     * order exists, searches the order for that source index to get the queue position. With
     * checkSize off, item indices beyond the attachment's current size are accepted, as needed for
     * items an update has already removed.
     */
    private int toQueueIndex(int attachmentIndex, int attachmentItemIndex, boolean checkSize) {

        checkQueueThread();

        if (attachmentIndex >= attachments.size() || attachmentIndex < 0) {
            throw new IndexOutOfBoundsException("attachment index: " + attachmentIndex + " out of range for length: " + attachments.size());
        }

        final SDMusicSource.Attachment<? extends Item, ? extends Provider> attachment = attachments.get(attachmentIndex).getAttachment();
        if ((checkSize && attachmentItemIndex >= attachment.getSize()) || attachmentItemIndex < 0) {
            throw new IndexOutOfBoundsException("item index: " + attachmentItemIndex + " out of range for length: " + attachment.getSize());
        }

        final int attachmentOffset = getAttachmentOffset(attachmentIndex);

        final int unadjusted = attachmentOffset + attachmentItemIndex;

        final int index;
        if (this.shuffleOrder != null) {
            index = this.shuffleOrder.indexOf(unadjusted);
        } else {
            index = unadjusted;
        }

        return index;
    }

    /**
     * Turns shuffle on and permutes the order, building an identity order first if none exists.
     * Calling it while already shuffled reshuffles the current order.
     */
    private void enableShuffle() throws QueueModificationException {

        checkQueueThread();

        synchronized (lock) {

            shuffled = true;

            if (shuffleOrder == null) {
                shuffleOrder = new SUIntArrayList(identityRange(totalLength()));
            }

            if (selectedIndex == -1) {

                shuffleOrder.shuffle();

            } else {

                // Both ranges leave out the entry at selectedIndex, so the selected item keeps its
                // queue position while everything around it is shuffled.
                shuffleOrder.shuffleRange(0, selectedIndex);
                shuffleOrder.shuffleRange(selectedIndex + 1, totalLength());
            }
        }

        notifyListeners();
    }

    /**
     * Turns shuffle off and drops the order. When shuffle is already off it returns without
     * notifying, and any order created by moveItem stays in place.
     */
    private void disableShuffle() throws QueueModificationException {

        checkQueueThread();

        synchronized (lock) {

            if (!shuffled) {
                return;
            }

            shuffled = false;
            // The order is dropped, and selectedIndex is mapped to the selected item's source index.
            if (selectedIndex != -1 && shuffleOrder != null) {
                selectedIndex = shuffleOrder.get(selectedIndex);
            }
            shuffleOrder = null;
        }

        notifyListeners();
    }

    /**
     * Moves the queue entry at position from to position to, creating an identity order if none
     * exists so the move can be recorded. The selection follows the moved item, or shifts by one
     * when it lies between the two positions: from 2, to 5, selected 4 gives 3, while from 5, to
     * 2, selected 4 gives 5. It neither locks nor notifies, so callers hold the lock and notify.
     */
    private void moveItem(int from, int to) {

        checkQueueThread();

        final int length = totalLength();
        if (from < 0 || from >= length) {
            throw new IllegalArgumentException("invalid from index: " + from + " for length: " + length);
        }

        if (to < 0 || to >= length) {
            throw new IllegalArgumentException("invalid to index: " + to + " for length: " + length);
        }

        if (from == to) {
            return;
        }

        int newIndex = -1;

        if (selectedIndex != -1) {

            if (selectedIndex == from) {

                newIndex = to;

            } else if (selectedIndex < from && selectedIndex < to) {

                newIndex = selectedIndex;

            } else if (selectedIndex > from && selectedIndex > to) {

                newIndex = selectedIndex;

            } else if (from < to) {
                newIndex = selectedIndex - 1;
            } else {
                newIndex = selectedIndex + 1;
            }
        }

        selectedIndex = newIndex;

        if (shuffleOrder == null) {
            shuffleOrder = new SUIntArrayList(identityRange(length));
        }

        // The source index at from is taken out and reinserted at to; for example order [0, 1, 2,
        // 3] moved from 0 to 2 becomes [1, 2, 0, 3].
        final int queueIndex = shuffleOrder.removeAt(from);
        shuffleOrder.insert(to, queueIndex);
    }

    /**
     * Moves an item only if the entry at from still equals the expected item. A request based on a
     * stale view therefore fails with QueueModificationException instead of moving another entry.
     * Equal from and to return after the check without notifying.
     */
    private void moveExpectedItem(@NonNull Item item, @IntRange int from, @IntRange int to) throws QueueModificationException {

        checkQueueThread();

        synchronized (lock) {

            final int length = totalLength();
            if (from < 0 || from >= length) {
                throw new QueueModificationException("from index: " + from + " invalid for length: " + length);

            }

            if (to < 0 || to >= length) {
                throw new QueueModificationException("to index: " + to + " invalid for length: " + length);
            }

            final AttachmentItemIndex notMovedIndex = locate(from);
            final Item originalItem = this.attachments.get(notMovedIndex.getAttachmentIndex()).getAttachment().getItem(notMovedIndex.getItemIndex());

            if (!originalItem.equals(item)) {
                throw new QueueModificationException("expected item: " + item + " at index: " + from + " but was: " + originalItem);
            }

            if (from == to) {
                return;
            }

            moveItem(from, to);
        }

        notifyListeners();
    }

    /**
     * Removes one source. Its items' queue positions are collected and sorted, the attachment is
     * dropped, then the positions are removed from highest to lowest as the length counts down:
     * old length 6 and positions [1, 4] give adjustForRemoval(4, 5) then (1, 4). If no attachment
     * remains, selection and order are just reset. The source is detached last.
     */
    private void detachSource(@NonNull Source source) throws QueueModificationException {

        checkQueueThread();

        synchronized (lock) {

            // The lookup works with a null attachment because MusicSourceAttachment equality
            // compares sources only.
            final int index = attachments.indexOf(new MusicSourceAttachment<Source, Item, Provider>(source, null));
            if (index == -1) {
                throw new QueueModificationException("music source not attached to queue: " + source);
            }

            final int oldLength = totalLength();

            final MusicSourceAttachment<Source, Item, Provider> musicSourceAttachment = attachments.get(index);
            final int attachmentCount = musicSourceAttachment.getAttachment().getSize();

            final SUIntArrayList queueIndices = new SUIntArrayList(attachmentCount);

            for (int i = 0; i < attachmentCount; i++) {

                // Size-checked conversion, since every item of the attachment still exists at this
                // point.
                final int queueIndex = toQueueIndex(index, i, true);
                queueIndices.add(queueIndex);
            }

            queueIndices.sort();

            attachments.remove(index);

            if (attachments.size() == 0) {
                resetSelection();
            } else {

                for (int i = 0; i < attachmentCount; i++) {

                    final int queueIndex = queueIndices.get(attachmentCount - i - 1);
                    adjustForRemoval(queueIndex, oldLength - i - 1);
                }
            }

            musicSourceAttachment.getAttachment().detach();
        }

        notifyListeners();
    }

    /**
     * Clears selection and order but leaves the shuffled flag, so sources added later are still
     * given shuffled block positions.
     */
    private void resetSelection() {
        checkQueueThread();
        this.selectedIndex = -1;
        this.shuffleOrder = null;
    }

    /**
     * Selects a queue position or, with -1, clears the selection. Selecting the current value
     * returns without notifying; any other value outside the queue throws.
     */
    private void selectIndex(@IntRange int index) throws QueueModificationException {

        checkQueueThread();

        synchronized (lock) {

            if (index == selectedIndex) {
                return;
            }

            final int length = totalLength();

            if (index == -1) {
                this.selectedIndex = -1;
            } else {

                if (index < 0 || index >= length) {
                    throw new QueueModificationException("invalid index: " + index + " for length: " + length);
                }

                this.selectedIndex = index;
            }
        }

        notifyListeners();
    }

    /**
     * Replaces all sources with one. The new source is attached before the lock is taken. In
     * shuffle mode it must report isChanged, otherwise it is detached again and the call fails
     * with the old sources still in place. The old attachments are detached and the selection and
     * order reset before a fresh shuffle is requested.
     */
    private void replaceSources(@NonNull Source source) throws QueueModificationException {

        checkQueueThread();

        final SDMusicSource.Attachment<? extends Item, ? extends Provider> attachment = attach(source);

        synchronized (lock) {

            if (shuffled && !attachment.isChanged()) {
                attachment.detach();
                throw new QueueModificationException("queue is shuffled but source: " + source + " doesn't support shuffling");
            }

            for (MusicSourceAttachment<Source, Item, Provider> musicSourceAttachment : attachments) {
                musicSourceAttachment.getAttachment().detach();
            }

            this.attachments.clear();
            this.attachments.add(new MusicSourceAttachment<>(source, attachment));

            this.selectedIndex = -1;
            this.shuffleOrder = null;

            // Builds a fresh shuffle order through shuffle(), which submits enableShuffle. Its
            // canShuffle check passes because the single attachment was just checked.
            if (shuffled) {
                shuffle();
            }
        }

        notifyListeners();
    }

    /**
     * Queue position of an item that currently exists in the given attachment.
     */
    private int indexOfItem(int attachmentIndex, int attachmentItemIndex) {
        checkQueueThread();
        return toQueueIndex(attachmentIndex, attachmentItemIndex, true);
    }

    /**
     * Inserts a source at an attachment position from 0 to the current count. The offset is read
     * after adding, so it equals the sizes of the attachments in front of it. All its items enter
     * the order as one block at that offset.
     */
    private void insertSourceAt(@NonNull Source source, int index) throws QueueModificationException {

        checkQueueThread();

        synchronized (lock) {

            if (index > attachments.size() || index < 0) {
                throw new QueueModificationException("index: " + index + " out of range for size: " + attachments.size());
            }

            // Attaching happens after the index check, so an out-of-range index never attaches the
            // source.
            final SDMusicSource.Attachment<? extends Item, ? extends Provider> attachment = attach(source);

            if (shuffled && !attachment.isChanged()) {
                attachment.detach();
                throw new QueueModificationException("queue is shuffled but source: " + source + " doesn't support shuffling");
            }

            attachments.add(index, new MusicSourceAttachment<>(source, attachment));

            final int offset = getAttachmentOffset(index);
            final int totalLength = attachment.getSize();

            int[] indices = null;

            // While shuffled, indices holds a range over the new item count, handed to
            // SUIntArrayList.shuffle and then given to adjustForInsertion as the block's relative
            // order. Otherwise it stays null and the items keep source order.
            if (shuffled) {
                indices = identityRange(totalLength);
                new SUIntArrayList(indices).shuffle();
            }

            adjustForInsertion(offset, totalLength, totalLength(), indices);
        }

        notifyListeners();
    }

    /**
     * Appends a source at the end. The length read before adding is the new attachment's start in
     * the source index space. Like replaceSources, it attaches outside the lock and rejects a
     * source without isChanged in shuffle mode.
     */
    private void appendSource(@NonNull Source source) throws QueueModificationException {

        checkQueueThread();

        final SDMusicSource.Attachment<? extends Item, ? extends Provider> attachment = attach(source);

        synchronized (lock) {

            if (shuffled && !attachment.isChanged()) {
                attachment.detach();
                throw new QueueModificationException("queue is shuffled but source: " + source + " doesn't support shuffling");
            }

            final int totalLength = totalLength();
            attachments.add(new MusicSourceAttachment<>(source, attachment));

            final int length = attachment.getSize();

            int indices[] = null;

            if (shuffled) {
                indices = identityRange(length);
                new SUIntArrayList(indices).shuffle();
            }

            adjustForInsertion(totalLength, length, totalLength(), indices);
        }

        notifyListeners();
    }

    /**
     * Target of the attachment callback: applies all pending source updates, then notifies once,
     * even if no attachment had updates.
     */
    @VisibleForTesting
    protected void refresh() {

        checkQueueThread();

        applyPendingUpdates();
        notifyListeners();
    }

    /**
     * Runs the executor on messageThread through SDThreadUtil.executeOn and returns its future.
     */
    @NonNull
    private <R, E extends Exception> SDFuture<R, E> submitToThread(@NonNull final SDRunnableFuture.Executor<R, E> executor) {

        return SDThreadUtil.executeOn(executor, messageThread);
    }

    /**
     * Deferred form that returns a PendingFuture step, used as a link for SDChainedFuture.Builder.
     */
    @NonNull
    private <R, E extends Exception>SDChainedFuture.PendingFuture<R, E> submitChainedToThread(final SDRunnableFuture.Executor<R, E> executor) {

        return SDThreadUtil.deferOn(executor, messageThread);
    }

    /**
     * Deferred form for an executor whose result is itself a future, as in the first step of
     * hideItem.
     */
    @NonNull
    private <R, E extends Exception>SDChainedFuture.PendingFuture<SDFuture<R, ? extends E>, E> submitPendingToThread(final SDRunnableFuture.Executor<SDFuture<R, ? extends E>, E> executor) {

        return SDThreadUtil.deferNested(executor, messageThread);
    }

    /**
     * Attaches with a callback that, on each change notice, runs refresh on the queue thread
     * through runOrPost, so updates are applied only there.
     */
    private SDMusicSource.Attachment<? extends Item, ? extends Provider> attach(@NonNull Source source) {

        checkQueueThread();

        return source.attach(new SDMusicSource.AttachmentCallback() {
            @Override
            public void onChanged() {

                messageThread.runOrPost(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        });
    }

    /**
     * Checks canShuffle on the calling thread, throwing IllegalStateException immediately if an
     * attached source lacks isChanged, then submits enableShuffle.
     */
    @Override
    @NonNull
    public SDFuture<Void, QueueModificationException> shuffle() {

        if (!canShuffle()) {
            throw new IllegalStateException("shuffle not supported");
        }

        return submitToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {
                enableShuffle();
            }
        });
    }

    @Override
    @NonNull
    public SDFuture<Void, QueueModificationException> setSelectedIndex(@IntRange final int index) {

        // Submits selectIndex(index) to the queue thread.
        return submitToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {
                selectIndex(index);
            }
        });
    }

    /**
     * Submits advanceSelection; a missing selection or out-of-range target is reported through the
     * returned future.
     */
    @Override
    @NonNull
    public SDFuture<Void, QueueModificationException> offsetSelectedIndex(final int offset, final boolean wrap) {

        return submitToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {
                advanceSelection(offset, wrap);
            }
        });
    }

    /**
     * Removes an item from its source rather than editing queue state directly. The first step, on
     * the queue thread, checks under the lock that the position still holds the expected item and
     * asks the attachment to remove it, returning the source's own future. The second step applies
     * the resulting pending updates and notifies. Both are chained on messageThread: addChained
     * takes the step that yields a future, and add takes the plain step.
     */
    @Override
    @NonNull
    public SDFuture<Void, QueueModificationException> hideItem(@NonNull final Item item, @IntRange final int index) {

        final SDChainedFuture.PendingFuture<SDFuture<Void, ? extends QueueModificationException>, QueueModificationException> hide = submitPendingToThread(new SDRunnableFuture.Executor<SDFuture<Void, ? extends QueueModificationException>, QueueModificationException>() {
            @Override
            @Nullable
            public SDFuture<Void, ? extends QueueModificationException> call() throws QueueModificationException {
                return hideItemAt();
            }

            @Nullable
            public SDFuture<Void, ? extends QueueModificationException> hideItemAt() throws QueueModificationException {

                final AttachmentItemIndex attachmentItemIndex;
                final MusicSourceAttachment<Source, Item, Provider> attachment;

                synchronized (lock) {

                    // An out-of-range position is turned into QueueModificationException so it
                    // reaches the caller through the future.
                    try {
                        attachmentItemIndex = locate(index);
                    } catch (final IndexOutOfBoundsException e) {
                        throw new QueueModificationException(e);
                    }

                    attachment = attachments.get(attachmentItemIndex.getAttachmentIndex());

                    final Item atTarget = attachment.getAttachment().getItem(attachmentItemIndex.getItemIndex());
                    if (!atTarget.equals(item)) {
                        throw new QueueModificationException("expected item: " + item + " at index: " + index + " but was: " + atTarget);
                    }
                }

                // Maps the source's exception into QueueModificationException so the caller sees
                // one exception type. The cast expects every exception from removeAt to be a
                // SourceModificationException.
                return attachment.getAttachment().removeAt(attachmentItemIndex.getItemIndex()).map(new SDMappedFuture.ExceptionMap() {
                    @NonNull
                    public QueueModificationException toQueueException(@NonNull SDMusicSource.SourceModificationException e) {
                        return new QueueModificationException(e);
                    }

                    @Override
                    @NonNull
                    public Exception mapException(@NonNull Exception e) {
                        return toQueueException((SDMusicSource.SourceModificationException) e);
                    }
                });
            }

        });

        final SDChainedFuture.PendingFuture<Void, QueueModificationException> applyUpdates = submitChainedToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {
                applyPendingUpdates();
                notifyListeners();
            }
        });

        SDChainedFuture<Void, QueueModificationException> chainedFuture = new SDChainedFuture.Builder<Void, QueueModificationException>(messageThread)
                .addChained(hide)
                .add(applyUpdates)
                .build();

        return chainedFuture.execute();
    }

    /**
     * Submits moveExpectedItem, which checks the item before moving and notifies only when the
     * position changes.
     */
    @Override
    @NonNull
    public SDFuture<Void, QueueModificationException> moveItem(@NonNull final Item item, @IntRange final int from, @IntRange final int to) {

        return submitToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {
                moveExpectedItem(item, from, to);
            }
        });
    }

    /**
     * The shuffled flag survives the replacement, so the new source must support shuffling when it
     * is on.
     */
    @Override
    @NonNull
    public SDFuture<Void, QueueModificationException> setSource(@NonNull final Source source) {

        // Submits replaceSources, which replaces all attachments.
        return submitToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {
                replaceSources(source);
            }
        });
    }

    /**
     * index is a position among attachments, not a queue position; values above the attachment
     * count fail through the future.
     */
    @Override
    @NonNull
    public SDFuture<Void, QueueModificationException> addSource(@NonNull final Source source, int index) {

        return submitToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {
                insertSourceAt(source, index);
            }
        });
    }

    /**
     * Callable from any thread until release. Registration takes the lock, so notifyListeners
     * copies a consistent set.
     */
    @Override
    public void addChangeListener(@NonNull SDMusicQueueReader.OnMusicQueueChangeListener changeListener) {

        checkNotReleased();

        synchronized (lock) {
            listeners.add(changeListener);
        }
    }

    /**
     * Submits disableShuffle; unlike shuffle, it runs no canShuffle check on the calling thread.
     */
    @NonNull
    @Override
    public SDFuture<Void, QueueModificationException> removeShuffle() {

        return submitToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {

                disableShuffle();
            }
        });
    }

    /**
     * Submits detachSource; a source that is not attached fails through the future.
     */
    @NonNull
    @Override
    public SDFuture<Void, QueueModificationException> removeSource(@NonNull final Source source) {

        return submitToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {
                detachSource(source);
            }
        });
    }

    /**
     * Returns whether the listener was registered. Removal during a notification pass does not
     * stop that pass, which iterates a copy.
     */
    @Override
    public boolean removeChangeListener(@NonNull SDMusicQueueReader.OnMusicQueueChangeListener changeListener) {

        checkNotReleased();

        synchronized (lock) {
            return listeners.remove(changeListener);
        }
    }

    /**
     * Submits clearAttachments, which detaches every source and resets selection and order.
     */
    @Override
    @NonNull
    public SDFuture<Void, QueueModificationException> clearSources() {

        return submitToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {
                clearAttachments();
            }
        });
    }

    /**
     * Submits appendSource, adding the source after all current ones.
     */
    @Override
    @NonNull
    public SDFuture<Void, QueueModificationException> addSource(@NonNull final Source source) {

        return submitToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {
                appendSource(source);
            }
        });
    }

    /**
     * Calling this a second time fails in checkNotReleased on the queue thread, reported through
     * the returned future.
     */
    @Override
    @NonNull
    public SDFuture<Void, QueueModificationException> release() {

        return submitToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {
                // Runs on the queue thread as a submitted executor, as releaseOnThread() requires.
                releaseOnThread();
            }
        });
    }

    /**
     * Test hook that replaces the order outright, leaving shuffled and the selection untouched.
     * The array must be a permutation of the current source indices for locate to map positions.
     */
    @VisibleForTesting
    @NonNull
    SDFuture<Void, QueueModificationException> setShuffleOrder(@NonNull final int[] order) {

        return submitToThread(new VoidExecutor<QueueModificationException>() {
            @Override
            public void execute() throws QueueModificationException {
                shuffleOrder = new SUIntArrayList(order);
            }
        });
    }

    /**
     * Usable from any thread. It builds InnerSnapshot under the lock, so the selection, order and
     * source snapshots are read together.
     */
    @Override
    @NonNull
    public SDMusicQueueRemote.Snapshot<Source, Item, Provider> getSnapshot() {

        checkNotReleased();

        synchronized (lock) {
            return new InnerSnapshot<>(attachments, shuffleOrder, selectedIndex);
        }
    }

    /**
     * Teardown on the queue thread. It sets released first, so any-thread entry points fail from
     * then on. It detaches and drops every attachment and quits the thread only if this queue
     * created it. Listeners stay registered but are not notified.
     */
    final void releaseOnThread() throws QueueModificationException {

        checkNotReleased();
        checkQueueThread();

        released = true;

        synchronized (lock) {
            for (MusicSourceAttachment<Source, Item, Provider> attachment : attachments) {
                attachment.getAttachment().detach();
            }
            attachments.clear();
        }

        if (ownsThread) {
            messageThread.quit();
        }
    }

    /**
     * True only when every attached source reports isChanged, and true with no sources attached.
     * It reads under the lock so any thread may call it.
     */
    public boolean canShuffle() {

        checkNotReleased();

        synchronized (lock) {

            for (MusicSourceAttachment<Source, Item, Provider> attachment : attachments) {
                if (!attachment.getAttachment().isChanged()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Adapts a void body to the Executor interface: call runs execute and returns null, so workers
     * need not produce a value.
     */
    abstract static class VoidExecutor<E extends Exception> implements SDRunnableFuture.Executor<Void, E> {

        public abstract void execute() throws E;

        @Nullable
        @Override
        public Void call() throws E {
            return executeThenNull();
        }

        @Nullable
        public final Void executeThenNull() throws E {
            execute();
            return null;
        }
    }

    /**
     * Read-only view of the queue: source snapshots, the order as an array, the total length and
     * the selection. getItem repeats the locate mapping over these. For example, sizes [2, 3] and
     * order [4, 0, ...] make position 0 the last item of the second snapshot.
     */
    static final class InnerSnapshot<Source extends SDMusicSource<? extends Item, ? extends Provider>, Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> implements SDMusicQueueRemote.Snapshot<Source, Item, Provider> {

        private int[] order;
        private int length;

        private List<SDMusicSource.Snapshot<? extends Item, ? extends Provider>> snapshots;
        private int selectedIndex;

        @SuppressWarnings("unchecked")
        InnerSnapshot(@NonNull final List<MusicSourceAttachment<Source, Item, Provider>> attachments, @Nullable final SUIntArrayList order, final int selectedIndex) {

            // Maps attachments to their sources, then asks each source, not its attachment, for a
            // snapshot.
            final List<Source> sources = SUArrayUtil.map(attachments, new SUArrayUtil.MapFunction<MusicSourceAttachment<Source, Item, Provider>, Source>() {
                /**
                 * Maps an attachment entry to its source.
                 */
                @Override
                public Source apply(MusicSourceAttachment<Source, Item, Provider> musicsourceattachment) {
                    return musicsourceattachment.getSource();
                }
            });

            this.snapshots = SUArrayUtil.map(sources, new SUArrayUtil.MapFunction<Source, SDMusicSource.Snapshot<? extends Item, ? extends Provider>>() {
                /**
                 * Maps a source to its current snapshot.
                 */
                @Override
                public SDMusicSource.Snapshot<? extends Item, ? extends Provider> apply(Source sdmusicsource) {
                    return sdmusicsource.getSnapshot();
                }
            });

            this.order = order != null ? order.toArray() : null;
            // The length is summed from the snapshots, so getSize matches the positions getItem
            // can reach.
            int length = 0;
            for (SDMusicSource.Snapshot<? extends Item, ? extends Provider> snapshot : snapshots) {
                length += snapshot.getSize();
            }
            this.length = length;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getSize() {
            return length;
        }

        @Override
        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        @NonNull
        public Item getItem(@IntRange int index) {

            if (index < 0) {
                throw new IndexOutOfBoundsException("invalid index: " + index);
            }

            if (index >= length) {
                throw new IndexOutOfBoundsException("invalid index: " + index + " for length: " + length);
            }

            final int queueIndex;
            // A null order means positions are already source indices.
            if (order != null) {
                queueIndex = order[index];
            } else {
                queueIndex = index;
            }

            int remaining = queueIndex;
            for (SDMusicSource.Snapshot<? extends Item, ? extends Provider> snapshot : snapshots) {

                final int size = snapshot.getSize();
                if (remaining < size) {
                    return snapshot.getItem(remaining);
                }

                remaining -= size;
            }

            throw new IndexOutOfBoundsException("invalid index: " + index + " for length: " + length);
        }

        @Override
        public String toString() {

            final StringBuilder sb = new StringBuilder();
            sb.append("[");

            // Shows at most the first 20 items.
            for (int i = 0; i < Math.min(length, 20); i++) {

                if (i != 0) {
                    sb.append(", ");
                }

                sb.append(getItem(i));
            }

            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * Pairs a source with the attachment it returned. Equality and hash use the source only, so
     * indexOf can find an entry with a probe whose attachment is null.
     */
    static final class MusicSourceAttachment<Source extends SDMusicSource<? extends Item, ? extends Provider>, Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> {

        @NonNull
        private final Source source;
        @NonNull
        private final SDMusicSource.Attachment<? extends Item, ? extends Provider> attachment;

        private MusicSourceAttachment(@NonNull Source source, @NonNull SDMusicSource.Attachment<? extends Item, ? extends Provider> attachment) {
            this.source = source;
            this.attachment = attachment;
        }

        @NonNull
        Source getSource() {
            return source;
        }

        @NonNull
        public SDMusicSource.Attachment<? extends Item, ? extends Provider> getAttachment() {
            return attachment;
        }

        @Override
        public boolean equals(Object o) {

            if (!(o instanceof MusicSourceAttachment)) {
                return false;
            }

            final MusicSourceAttachment that = (MusicSourceAttachment) o;

            return source.equals(that.source);
        }

        @Override
        public int hashCode() {
            return source.hashCode();
        }
    }

    /**
     * Result of locate: the attachment index and the item index inside that attachment.
     */
    private static final class AttachmentItemIndex {

        private final int attachmentIndex;
        private final int itemIndex;

        private AttachmentItemIndex(int attachmentIndex, int itemIndex) {
            this.attachmentIndex = attachmentIndex;
            this.itemIndex = itemIndex;
        }

        int getAttachmentIndex() {
            return attachmentIndex;
        }

        int getItemIndex() {
            return itemIndex;
        }
    }
}
