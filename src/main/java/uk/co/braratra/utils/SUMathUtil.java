package uk.co.braratra.utils;

public abstract class SUMathUtil {

    /**
     * Wraps value into 0..length-1, so -1 gives length-1 and length gives 0.
     */
    public static int wrap(final int value, final int length) {
        return ((value % length) + length) % length;
    }
}
