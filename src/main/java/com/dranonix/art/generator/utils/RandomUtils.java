/*
 * Returns numbers from an inclusive range using one shared Random; reversed bounds are swapped
 * first.
 */
package com.dranonix.art.generator.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    public static int randomInt(int min, int max) {
        if (max < min) {
            int t = max;
            max = min;
            min = t;
        }
        return random.nextInt(max - min + 1) + min;
    }

    public static long randomLong(long min, long max) {
        if(max < min) {
            long t = min;
            min = max;
            max = t;
        }
        long randomValue = random.nextLong();
        if (randomValue < 0) { // 确保非负
            // -(v + 1) maps negatives onto 0..Long.MAX_VALUE without overflowing at
            // Long.MIN_VALUE.
            randomValue = -(randomValue + 1);
        }

        // Example: min 3, max 7 gives v % 5 in 0..4, which plus 3 lands in 3..7.
        return (randomValue % (max - min + 1)) + min;
    }
}
