// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSARandomUtil (the library is
// not served): random numbers and strings.
package nz.co.jsalibrary.android.util;

import java.util.Random;

public final class JSARandomUtil {

    private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    private JSARandomUtil() {
    }

    /**
     * @return A random int from min (inclusive) to max (exclusive).
     */
    public static int randomInt(final int min, final int max) {
        return min + RANDOM.nextInt(max - min);
    }

    /**
     * @return A random string of the length, of lower-case letters and digits.
     */
    public static String randomString(final int length) {
        final StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
        }
        return builder.toString();
    }
}
