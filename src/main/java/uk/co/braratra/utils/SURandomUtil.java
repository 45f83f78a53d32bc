package uk.co.braratra.utils;

import java.util.Random;

public abstract class SURandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * @return a random int from min up to, not including, max.
     */
    public static int nextInt(final int min, final int max) {
        return min + RANDOM.nextInt(max - min);
    }
}
