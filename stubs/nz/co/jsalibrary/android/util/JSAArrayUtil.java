// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAArrayUtil (the library is
// not served): array and list helpers (map, filter, find, index of, joins and conversions), with
// the members the app calls.
package nz.co.jsalibrary.android.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class JSAArrayUtil {

    private JSAArrayUtil() {
    }

    // --------------------------------------------------------------------------------
    // Functions
    // --------------------------------------------------------------------------------

    /**
     * Decides whether an item stays.
     */
    public interface FilterFunction<T> {

        /**
         * @return True to keep the item.
         */
        boolean accept(T item);
    }

    /**
     * Picks the item looked for.
     */
    public interface FindFunction<T> {

        boolean matches(T item);
    }

    /**
     * Picks the item whose index is looked for.
     */
    public interface IndexOfFunction<T> {

        boolean matches(T item);
    }

    /**
     * Makes the item for an index.
     */
    public interface GenerationFunction<T> {

        T b(int index);
    }

    /**
     * Maps one value to another.
     */
    public interface MapFunction<I, O> {

        O map(I input);
    }

    // --------------------------------------------------------------------------------
    // Map, filter, find
    // --------------------------------------------------------------------------------

    /**
     * @return A new list holding the function's value for each item, in the collection's order;
     * null for a null collection.
     */
    public static <I, O> ArrayList<O> map(final Collection<? extends I> items, final MapFunction<? super I, ? extends O> function) {
        if (items == null) {
            return null;
        }
        final ArrayList<O> out = new ArrayList<O>(items.size());
        for (final I item : items) {
            out.add(function.map(item));
        }
        return out;
    }

    /**
     * @return A new list holding the function's value for each item of the array, in order; null
     * for a null array.
     */
    public static <I, O> ArrayList<O> mapArray(final I[] items, final MapFunction<? super I, ? extends O> function) {
        return items == null ? null : JSAArrayUtil.<I, O>map(Arrays.asList(items), function);
    }

    /**
     * @return A new array of the given type holding the function's value for each item; null for
     * a null array.
     */
    public static <I, O> O[] map(final I[] items, final MapFunction<? super I, ? extends O> function, final Class<O> type) {
        if (items == null) {
            return null;
        }
        final O[] out = newArray(type, items.length);
        for (int i = 0; i < items.length; i++) {
            out[i] = function.map(items[i]);
        }
        return out;
    }

    /**
     * @return A new list of the items the function accepts, in order; null for a null collection.
     */
    public static <T> ArrayList<T> filter(final Collection<? extends T> items, final FilterFunction<? super T> function) {
        if (items == null) {
            return null;
        }
        final ArrayList<T> out = new ArrayList<T>();
        for (final T item : items) {
            if (function.accept(item)) {
                out.add(item);
            }
        }
        return out;
    }

    /**
     * Removes from the collection itself the items the function does not accept.
     */
    public static <T> void filterInPlace(final Collection<T> items, final FilterFunction<? super T> function) {
        if (items == null) {
            return;
        }
        for (final Iterator<T> iterator = items.iterator(); iterator.hasNext(); ) {
            if (!function.accept(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * @return The first item the function matches, or null.
     */
    public static <T> T find(final Collection<? extends T> items, final FindFunction<? super T> function) {
        if (items == null) {
            return null;
        }
        for (final T item : items) {
            if (function.matches(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * @return The first element the function matches, or null.
     */
    public static <T> T find(final T[] items, final FindFunction<? super T> function) {
        return items == null ? null : find(Arrays.asList(items), function);
    }

    /**
     * @return The index of the first item the function matches, or -1.
     */
    public static <T> int indexOf(final List<? extends T> items, final IndexOfFunction<? super T> function) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (function.matches(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return The index of the first element equal to the item, or -1.
     */
    public static <T> int indexOf(final T item, final T[] array) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (JSAObjectUtil.areEqual(array[i], item)) {
                return i;
            }
        }
        return -1;
    }

    public static <T> boolean contains(final T[] array, final T item) {
        return indexOf(item, array) != -1;
    }

    public static boolean contains(final int[] array, final int item) {
        if (array == null) {
            return false;
        }
        for (final int value : array) {
            if (value == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return True for a null or empty collection.
     */
    public static boolean isNullOrEmpty(final Collection<?> items) {
        return items == null || items.isEmpty();
    }

    // --------------------------------------------------------------------------------
    // Making and changing lists
    // --------------------------------------------------------------------------------

    /**
     * @return A new (changeable) list of the items.
     */
    @SafeVarargs
    public static <T> ArrayList<T> asList(final T... items) {
        final ArrayList<T> out = new ArrayList<T>(items.length);
        Collections.addAll(out, items);
        return out;
    }

    public static ArrayList<Integer> toList(final int[] items) {
        final ArrayList<Integer> out = new ArrayList<Integer>(items.length);
        for (final int item : items) {
            out.add(item);
        }
        return out;
    }

    /**
     * @return The items as a list: a new (changeable) copy when copy is true, else the collection
     * itself when it is a list (a copy when it is not).
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(final Collection<? extends T> items, final Boolean copy) {
        if (!copy && items instanceof List) {
            return (List<T>) items;
        }
        return new ArrayList<T>(items);
    }

    /**
     * @return A new list of count items made by the function for the indices 0 to count - 1.
     */
    public static <T> ArrayList<T> a(final int count, final GenerationFunction<? extends T> function) {
        final ArrayList<T> out = new ArrayList<T>(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            out.add(function.b(i));
        }
        return out;
    }

    /**
     * Inserts count copies of the value into the list at the start index.
     *
     * @return The list.
     */
    public static <T, L extends List<T>> L a(final L list, final T value, final int start, final int count) {
        list.addAll(start, Collections.nCopies(count, value));
        return list;
    }

    /**
     * @return The list's first count items (all of them when it holds fewer), as a new list.
     */
    public static <T> ArrayList<T> truncate(final List<? extends T> items, final int count) {
        return new ArrayList<T>(items.subList(0, Math.min(count, items.size())));
    }

    /**
     * Removes from the list itself every item equal to one before it.
     */
    public static <T> void removeDuplicates(final List<T> items) {
        final LinkedHashSet<T> unique = new LinkedHashSet<T>(items);
        if (unique.size() != items.size()) {
            items.clear();
            items.addAll(unique);
        }
    }

    // --------------------------------------------------------------------------------
    // Arrays
    // --------------------------------------------------------------------------------

    public static <T> T[] toArray(final Collection<? extends T> items, final Class<T> type) {
        return items.toArray(newArray(type, items.size()));
    }

    public static long[] toLongArray(final Collection<Long> items) {
        final long[] out = new long[items.size()];
        int i = 0;
        for (final Long item : items) {
            out[i++] = item;
        }
        return out;
    }

    public static long[] copyOf(final long[] array, final int length) {
        return Arrays.copyOf(array, length);
    }

    /**
     * @return A new array of the elements from start (inclusive) to end (exclusive).
     */
    public static <T> T[] subArray(final T[] array, final int start, final int end, final Class<T> type) {
        final T[] out = newArray(type, end - start);
        System.arraycopy(array, start, out, 0, end - start);
        return out;
    }

    // --------------------------------------------------------------------------------
    // Joins
    // --------------------------------------------------------------------------------

    /**
     * @return The items' strings with the separator between them ("null" for a null item).
     */
    public static String join(final Collection<?> items, final String separator) {
        final StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (final Object item : items) {
            if (!first) {
                builder.append(separator);
            }
            builder.append(item);
            first = false;
        }
        return builder.toString();
    }

    public static String join(final Object[] items, final String separator) {
        return join(Arrays.asList(items), separator);
    }

    @SuppressWarnings("unchecked")
    private static <T> T[] newArray(final Class<T> type, final int length) {
        return (T[]) Array.newInstance(type, length);
    }
}
