/*
 * Unboxes an Integer, returning the given fallback when the value is null.
 */
package com.dranonix.art.generator.utils;

public class IntegerUtils {

    public static int unboxOrDefault(Integer value, int val) {
        if (value == null) {
            return val;
        } else {
            return value;
        }
    }

}
