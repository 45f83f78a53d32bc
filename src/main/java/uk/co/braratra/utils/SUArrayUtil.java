/*
 * Static helpers: a linear search for an int in an array, and a mapping that builds a new list by
 * applying a function to each element in order.
 */
package uk.co.braratra.utils;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class SUArrayUtil {

    public interface MapFunction<In, Out> {
        Out apply(In in);
    }

    /**
     * @return the first index of value in array, or -1.
     */
    public static int indexOf(final int value, @NonNull final int[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    public static <In, Out> List<Out> map(@NonNull final List<? extends In> list, @NonNull final MapFunction<? super In, ? extends Out> function) {
        // The list is sized to the input, so it never grows while filling. An empty input gives an
        // empty list, and the function is not called.
        final List<Out> mapped = new ArrayList<>(list.size());
        for (In in : list) {
            mapped.add(function.apply(in));
        }
        return mapped;
    }
}
