// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSALoaderUtil (the library is
// not served): loader ids that stay the same for a class.
package nz.co.jsalibrary.android.util;

public final class JSALoaderUtil {

    private JSALoaderUtil() {
    }

    /**
     * @return A loader id for the class: the same on every call, different for classes of
     * different names (barring hash collisions), never negative.
     */
    public static int generateLoaderId(final Class<?> type) {
        return type.getName().hashCode() & 0x7fffffff;
    }
}
