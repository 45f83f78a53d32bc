// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAIntegerUtil (the library is
// not served): int comparison for comparators.
package nz.co.jsalibrary.android.util;

public final class JSAIntegerUtil {

    private JSAIntegerUtil() {
    }

    /**
     * @return Negative, zero or positive as the first is less than, equal to or greater than the
     * second.
     */
    public static int compare(final int first, final int second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }
}
