// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAFilterUtil (the library is
// not served): ready-made filter functions for JSAArrayUtil.filter.
package nz.co.jsalibrary.android.util;

import java.util.Collection;

public final class JSAFilterUtil {

    private JSAFilterUtil() {
    }

    /**
     * Accepts the items that are not in the given collection.
     */
    public static class ExcludeFilterFunction<T> implements JSAArrayUtil.FilterFunction<T> {

        private final Collection<?> mExcluded;

        public ExcludeFilterFunction(final Collection<?> excluded) {
            mExcluded = excluded;
        }

        @Override
        public boolean accept(final T item) {
            return !mExcluded.contains(item);
        }
    }

    /**
     * Accepts the items that are not null.
     */
    public static class NonNullFilterFunction<T> implements JSAArrayUtil.FilterFunction<T> {

        @Override
        public boolean accept(final T item) {
            return item != null;
        }
    }
}
