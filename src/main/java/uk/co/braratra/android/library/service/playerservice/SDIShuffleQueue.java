/*
 * Keeps a shuffled play order as a list of raw positions into a list the caller owns and passes
 * in, plus the current place in that order, which is -1 when empty. setQueue builds a fresh order
 * around a start position. The add, move and remove methods renumber the stored raw positions to
 * mirror the same edit made to the caller's list, so they must be called alongside that edit.
 * Readers check that the caller's list still has the stored length before mapping a shuffle
 * position to an item.
 */
package uk.co.braratra.android.library.service.playerservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSARandomUtil;

public class SDIShuffleQueue<T> {

	/**
	 * shuffleIndices.get(k) is the raw position of the k-th item in play order; the methods treat
	 * it as a permutation of 0..size-1.
	 */
	private final List<Integer> shuffleIndices;
	private int currentShuffleIndex;

	public SDIShuffleQueue() {
		shuffleIndices = new ArrayList<>();
		currentShuffleIndex = -1;
	}

	private void applyShuffle(final List<Integer> shuffleIndices, final int currentShuffleIndex, final boolean validate) {
		if(shuffleIndices == null) throw new IllegalArgumentException("indices cannot be null");
		if(currentShuffleIndex < 0 || currentShuffleIndex >= shuffleIndices.size()) throw new IllegalArgumentException("invalid shuffle index: " + currentShuffleIndex + " for indices: " + shuffleIndices);
		if(validate) {
			validateIndices(shuffleIndices);
		}

		// Copies into the owned list, so later changes to the argument do not affect this queue.
		this.shuffleIndices.clear();
		this.shuffleIndices.addAll(shuffleIndices);
		this.currentShuffleIndex = currentShuffleIndex;
	}

	private static List<Integer> generateShuffleIndices(final int length, final int staticIndex) {
		// An empty length returns before the index check, so any staticIndex is accepted in that
		// case.
		if(length == 0) return new ArrayList<>();
		else if(staticIndex < 0 || staticIndex >= length) throw new IllegalArgumentException("static index invalid: " + staticIndex + " for length: " + length);

		final List<Integer> indices = new ArrayList<>(length);

		final ArrayList<Integer> indicesBefore = JSAArrayUtil.a(staticIndex, new JSAArrayUtil.GenerationFunction<Integer>() {
			@Override
			public Integer b(final int index) {
				return index;
			}
		});
		Collections.shuffle(indicesBefore);
		indices.addAll(indicesBefore);
		// Entries of indicesBefore are shuffled only among themselves, and likewise indicesAfter,
		// with staticIndex placed between the two groups.
		indices.add(staticIndex);
		final ArrayList<Integer> indicesAfter = JSAArrayUtil.a(length - staticIndex - 1, new JSAArrayUtil.GenerationFunction<Integer>() {
			@Override
			public Integer b(final int index) {
				// Offsets by staticIndex + 1, so this group holds raw positions after the static
				// one.
				return staticIndex + 1 + index;
			}
		});
		Collections.shuffle(indicesAfter);
		indices.addAll(indicesAfter);
		return indices;
	}

	private void validateLength(final List<? extends T> queue) {
		if(shuffleIndices.size() != queue.size()) throw new IllegalStateException("expected queue of length " + shuffleIndices.size() + " but was " + queue.size());
	}

	private static void validateIndices(final List<Integer> indices) {
		if(indices == null) throw new IllegalArgumentException();
			final List<Integer> validationIndices = new ArrayList<>();
		Collections.sort(validationIndices);
		for(int i=0; i<validationIndices.size(); i++) {
			if(validationIndices.get(i) != i) throw new IllegalStateException("invalid shuffle indices: " + indices);
		}
	}

	/**
	 * Linear search for the inverse mapping, from raw position to shuffle position; the range
	 * check relies on the stored indices covering 0..size-1.
	 */
	private int findShufflePosition(final int objectIndex) {
		if(objectIndex < 0 || objectIndex >= shuffleIndices.size()) throw new IllegalArgumentException("index outside range: " + objectIndex + " for indices: " + shuffleIndices);

		for(int j=0; j< shuffleIndices.size(); j++) {
			if(shuffleIndices.get(j).equals(objectIndex)) {
				return j;
			}
		}

		throw new IllegalArgumentException("index cannot be found: " + objectIndex + " for indices: " + shuffleIndices);
	}

	// getters

	public T getItemAtShuffleIndex(final int shuffleIndex, final List<? extends T> queue) {
		// Throws IllegalStateException when the caller's list length no longer matches, e.g. after
		// an edit not mirrored by addItem or removeItem.
		validateLength(queue);

		if(shuffleIndex < 0 || shuffleIndex >= queue.size()) throw new IllegalArgumentException("invalid shuffle index: " + shuffleIndex + " for indices: " + shuffleIndices);
		return queue.get(shuffleIndices.get(shuffleIndex));
	}

	public T getCurrentItem(final List<? extends T> queue) {

		// Returns null when empty rather than reading position -1.
		if(shuffleIndices.size() == 0) return null;
		return getItemAtShuffleIndex(currentShuffleIndex, queue);
	}

	public void clear() {
		this.shuffleIndices.clear();
		this.currentShuffleIndex = -1;
	}

	// add

	public void addItem(final int objectAddIndex) {
		// objectAddIndex may equal the size, which appends.
		if(objectAddIndex < 0 || objectAddIndex > shuffleIndices.size()) {
			throw new IllegalArgumentException("invalid index to add item: " + objectAddIndex + " for indices: " + this.shuffleIndices);
		}

		if(shuffleIndices.size() == 0) {
			// if empty, add as the only item
			this.shuffleIndices.add(0);
			this.currentShuffleIndex = 0;
		} else {
			// Raw position of the current item, read before the renumbering below shifts it.
			final int currentIndex = shuffleIndices.get(currentShuffleIndex);

			// either needs to be inserted into already shuffled, or unshuffled items
			for(int i=0; i< shuffleIndices.size(); i++) {
				// Raw positions at or after the insert point shift up by one, as in the caller's
				// list; e.g. [2,0,1] with an insert at 1 becomes [3,0,2] before 1 is placed.
				final int thisOriginalIndex = shuffleIndices.get(i);
				if(thisOriginalIndex >= objectAddIndex) {
					// increment this index
					shuffleIndices.set(i, thisOriginalIndex+1);
				}
			}

			// find shuffle index to insert added index
			int shuffleAddIndex;
			if(objectAddIndex == 0) {
				// if inserted at very first position, ensure always first. same with last one
				shuffleAddIndex = 0;
			} else if(objectAddIndex == shuffleIndices.size()) {
				shuffleAddIndex = shuffleIndices.size();
			} else if(objectAddIndex <= currentIndex) {
				// A new item at or before the current item in the caller's list gets a random slot
				// from randomInt over 0 to currentShuffleIndex + 1, the part of the order up to
				// the current item; otherwise it goes after it. E.g. with current raw 3, an insert
				// at 2 takes this range.
				shuffleAddIndex = JSARandomUtil.randomInt(0, currentShuffleIndex + 1);
			} else {
				shuffleAddIndex = JSARandomUtil.randomInt(currentShuffleIndex + 1, shuffleIndices.size() + 1);
			}
			shuffleIndices.add(shuffleAddIndex, objectAddIndex);
			// An insert at or before the current slot pushes the current item right, so the index
			// follows it.
			if(shuffleAddIndex <= currentShuffleIndex) currentShuffleIndex++;
		}
	}

	// move

	public void moveItem(final int objectMoveIndex, final int objectToIndex) {
		if(objectMoveIndex < 0 || objectMoveIndex >= shuffleIndices.size()) {
			throw new IllegalArgumentException("invalid from index to move: " + objectMoveIndex + " for indices: " + this.shuffleIndices);
		} else if(objectToIndex < 0 || objectToIndex >= shuffleIndices.size()) {
			throw new IllegalArgumentException("invalid to index to move: " + objectToIndex + " for indices: " + this.shuffleIndices);
		} else if(objectMoveIndex == objectToIndex) return;

		// Mirrors removing the item at objectMoveIndex and reinserting it at objectToIndex: raw
		// positions between the two shift one step toward the vacated slot, and the moved one
		// takes objectToIndex. E.g. moving 1 to 3 turns raw 2 and 3 into 1 and 2, and raw 1 into
		// 3. Shuffle positions are untouched, so the play order and current item stay the same.
		final int shiftIndexFrom = Math.min(objectMoveIndex, objectToIndex);
		final int shiftIndexTo = Math.max(objectToIndex, objectMoveIndex);
		final boolean shiftLeft = objectMoveIndex < objectToIndex;

		for(int i=0; i< shuffleIndices.size(); i++) {
			final int shuffledObjectIndex = shuffleIndices.get(i);

			if(shuffledObjectIndex >= shiftIndexFrom && shuffledObjectIndex <= shiftIndexTo) {
				if(shuffledObjectIndex == objectMoveIndex) {
					// override with new index
					shuffleIndices.set(i, objectToIndex);
				} else {
					// shift otherwise
					shuffleIndices.set(i, shiftLeft ? shuffledObjectIndex-1 : shuffledObjectIndex+1);
				}
			}
		}
	}

	// setters

	public void setQueue(final List<? extends T> queue, final int startIndex) {
		if(queue == null) throw new IllegalArgumentException("items cannot be null");
		if(queue.size() == 0) {
			clear();
		} else {
			// generate indices
			final List<Integer> newShuffleIndices = generateShuffleIndices(queue.size(), startIndex);

			// apply shuffle
			applyShuffle(newShuffleIndices, startIndex, false);
		}
	}

	public int getCurrentShuffleIndex() {
		return currentShuffleIndex;
	}

	// removal

	public void removeItem(final int objectRemoveIndex) {
		if(objectRemoveIndex < 0 || objectRemoveIndex >= shuffleIndices.size()) {
			throw new IllegalArgumentException("invalid index to remove item: " + objectRemoveIndex + " for indices: " + shuffleIndices);
		}

		if(shuffleIndices.size() == 1) {
			// clear only item
			this.shuffleIndices.clear();
			currentShuffleIndex = -1;
		} else {
			// for each one, decrement if greater than removal index
			final int shuffleRemoveIndex = findShufflePosition(objectRemoveIndex);
			this.shuffleIndices.remove(shuffleRemoveIndex);

			for(int i=0; i< shuffleIndices.size(); i++) {
				final int thisOriginalIndex = shuffleIndices.get(i);
				if(thisOriginalIndex > objectRemoveIndex) {
					// decrement shuffle index
					shuffleIndices.set(i, thisOriginalIndex-1);
				}
			}

			// if removed before current, decrement
			if(shuffleRemoveIndex < currentShuffleIndex) {
				// Removing before the current slot shifts the current item left. Removing the
				// current item keeps the slot, which now holds the next item in order, clamped to
				// the last slot; e.g. with 3 items and current 2, removing it gives min(2, 1) = 1.
				currentShuffleIndex--;
			} else if(shuffleRemoveIndex == currentShuffleIndex) {
				// limit to new shuffle queue size
				currentShuffleIndex = Math.min(currentShuffleIndex, shuffleIndices.size() - 1);
			}
		}
	}

	// getter/setters

	public int getCurrentRawIndex() {
		if(shuffleIndices.size() == 0) return -1;

		return shuffleIndices.get(currentShuffleIndex);
	}

	public void setCurrentShuffleIndex(final int index) {
		if(index < 0 || index >= shuffleIndices.size()) {
			throw new IllegalArgumentException("invalid shuffle index: " + index + " for indices: " + shuffleIndices);
		}

		currentShuffleIndex = index;
	}

	public void setCurrentRawIndex(final int rawIndex) {
		// Raw positions share the range 0..size-1 with shuffle positions, so the same bound is
		// checked before the linear search.
		if(rawIndex < 0 || rawIndex >= shuffleIndices.size()) {
			throw new IllegalArgumentException("invalid raw index: " + rawIndex + " for shuffle queue: " + shuffleIndices);
		}

		currentShuffleIndex = findShufflePosition(rawIndex);
	}

	@Override
	public String toString() {
		return "{shuffle_indices: " + shuffleIndices + ", current_shuffle_index: " + currentShuffleIndex + "}";
	}
}
