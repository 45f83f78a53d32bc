// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAMapUtil (the library is not
// served): a map that holds at most a fixed number of entries.
package nz.co.jsalibrary.android.util;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JSAMapUtil {

    private JSAMapUtil() {
    }

    /**
     * A map of at most maxSize entries: putting one more drops the eldest (the least recently
     * used when ordered by access, else the first put).
     */
    public static class FixedLengthMap<K, V> extends LinkedHashMap<K, V> {

        private final int mMaxSize;

        public FixedLengthMap(final int maxSize, final boolean accessOrder) {
            super(16, 0.75f, accessOrder);
            mMaxSize = maxSize;
        }

        @Override
        protected boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
            return size() > mMaxSize;
        }
    }
}
