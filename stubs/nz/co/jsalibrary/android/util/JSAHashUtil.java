// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAHashUtil (the library is not
// served): hash codes of values for hashCode methods, and the MD5 digest of bytes.
package nz.co.jsalibrary.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class JSAHashUtil {

    private JSAHashUtil() {
    }

    public static int hash(final boolean value) {
        return value ? 1231 : 1237;
    }

    public static int hash(final int value) {
        return value;
    }

    public static int hash(final long value) {
        return (int) (value ^ (value >>> 32));
    }

    /**
     * @return The object's hash code, 0 for null.
     */
    public static int hash(final Object value) {
        return value == null ? 0 : value.hashCode();
    }

    /**
     * @return The MD5 digest of the bytes, in lower-case hex.
     */
    public static String hash(final byte[] bytes) throws NoSuchAlgorithmException {
        final byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
        final StringBuilder hex = new StringBuilder(digest.length * 2);
        for (final byte b : digest) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
