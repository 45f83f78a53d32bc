// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAStringUtil (the library is
// not served): enums to and from strings, repeated strings, and names made fit for display.
package nz.co.jsalibrary.android.util;

import java.lang.reflect.Array;

public final class JSAStringUtil {

    private static final String ENUM_SEPARATOR = ",";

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

    /**
     * @return The constants' names joined with commas ("" for none), or null for null; read it
     * back with {@link #stringToEnums(String, Class)}.
     */
    public static String enumsToString(final Enum<?>[] values) {
        if (values == null) {
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(ENUM_SEPARATOR);
            }
            builder.append(values[i].name());
        }
        return builder.toString();
    }

    /**
     * @return The constants named in a string made by {@link #enumsToString(Enum[])}, or null for
     * null.
     * @throws IllegalArgumentException If the type has no constant of a name.
     */
    public static <E extends Enum<E>> E[] stringToEnums(final String value, final Class<E> type) {
        return parseEnums(value, null, type);
    }

    /**
     * @return The constants named in a string made by {@link #enumsToString(Enum[])}, or the
     * fallback for null.
     * @throws IllegalArgumentException If the type has no constant of a name.
     */
    public static <E extends Enum<E>> E[] parseEnums(final String value, final E[] fallback, final Class<E> type) {
        if (value == null) {
            return fallback;
        }
        final String[] names = value.isEmpty() ? new String[0] : value.split(ENUM_SEPARATOR);
        @SuppressWarnings("unchecked")
        final E[] out = (E[]) Array.newInstance(type, names.length);
        for (int i = 0; i < names.length; i++) {
            out[i] = Enum.valueOf(type, names[i]);
        }
        return out;
    }

    /**
     * @return The item count times with the separator between ("" for a count of 0 or less).
     */
    public static String repeat(final String item, final String separator, final int count) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * @return The name with underscores and hyphens as spaces and each word capitalised
     * ("last_fm" gives "Last Fm").
     */
    public static String formatForDisplay(final String name) {
        final String spaced = name.replace('_', ' ').replace('-', ' ').trim();
        final StringBuilder builder = new StringBuilder(spaced.length());
        boolean wordStart = true;
        for (int i = 0; i < spaced.length(); i++) {
            final char c = spaced.charAt(i);
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = c == ' ';
        }
        return builder.toString();
    }
}
