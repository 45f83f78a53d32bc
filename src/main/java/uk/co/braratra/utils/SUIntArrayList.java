package uk.co.braratra.utils;

import android.support.annotation.NonNull;

import java.util.Arrays;

/**
 * A growable list of ints. A list made from an array works on that array until it must grow, so
 * shuffling a new list shuffles the array it was made from.
 */
public class SUIntArrayList {

    @NonNull
    private int[] values;
    private int size;

    public SUIntArrayList(final int capacity) {
        this.values = new int[capacity];
    }

    public SUIntArrayList(@NonNull final int[] values) {
        this.values = values;
        this.size = values.length;
    }

    public int size() {
        return size;
    }

    public int get(final int index) {
        checkIndex(index, size);
        return values[index];
    }

    public void set(final int index, final int value) {
        checkIndex(index, size);
        values[index] = value;
    }

    public void add(final int value) {
        insert(size, value);
    }

    public void insert(final int index, final int value) {
        insertAll(new int[]{value}, index);
    }

    public void insertAll(@NonNull final int[] inserted, final int index) {
        checkIndex(index, size + 1);
        if (size + inserted.length > values.length) {
            values = Arrays.copyOf(values, Math.max(size + inserted.length, values.length * 2));
        }
        System.arraycopy(values, index, values, index + inserted.length, size - index);
        System.arraycopy(inserted, 0, values, index, inserted.length);
        size += inserted.length;
    }

    /**
     * @return the value that was at index.
     */
    public int removeAt(final int index) {
        checkIndex(index, size);
        final int value = values[index];
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        return value;
    }

    /**
     * @return the first index holding value, or -1.
     */
    public int indexOf(final int value) {
        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public void sort() {
        Arrays.sort(values, 0, size);
    }

    public void shuffle() {
        shuffleRange(0, size);
    }

    /**
     * Shuffles the values from index from up to, not including, index to.
     */
    public void shuffleRange(final int from, final int to) {
        for (int i = to - 1; i > from; i--) {
            final int j = SURandomUtil.nextInt(from, i + 1);
            final int value = values[i];
            values[i] = values[j];
            values[j] = value;
        }
    }

    @NonNull
    public int[] toArray() {
        return Arrays.copyOf(values, size);
    }

    @Override
    public String toString() {
        return Arrays.toString(toArray());
    }

    private static void checkIndex(final int index, final int length) {
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("invalid index: " + index + " for length: " + length);
        }
    }
}
