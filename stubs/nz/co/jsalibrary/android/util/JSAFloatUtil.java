// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAFloatUtil (the library is not
// served): float parsing with a fallback.
package nz.co.jsalibrary.android.util;

public final class JSAFloatUtil {

    private JSAFloatUtil() {
    }

    /**
     * @return The string's value, or the fallback for null or a string that is no number.
     */
    public static float parseFloat(final String value, final float fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (final NumberFormatException e) {
            return fallback;
        }
    }
}
