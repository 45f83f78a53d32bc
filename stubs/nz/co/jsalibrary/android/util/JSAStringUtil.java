// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAStringUtil (the library is
// not served): string helpers. Members come in as the compiled code calls them.
package nz.co.jsalibrary.android.util;

public final class JSAStringUtil {

    private JSAStringUtil() {
    }

    /**
     * @return The constant's name, or null for null.
     */
    public static String enumToString(final Enum<?> value) {
        return value == null ? null : value.name();
    }

    /**
     * @return The constant of the given type with the given name, or null for a null name.
     * @throws IllegalArgumentException If the type has no constant of that name.
     */
    public static <E extends Enum<E>> E stringToEnum(final String name, final Class<E> type) {
        return name == null ? null : Enum.valueOf(type, name);
    }
}
