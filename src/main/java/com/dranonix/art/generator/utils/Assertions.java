/*
 * assertTrue passes an empty message on to assertTrueWithMessage; that method and reportThrowable
 * have empty bodies and return at once.
 */
package com.dranonix.art.generator.utils;

public class Assertions {


    public static void assertTrue(boolean condition) {
        assertTrueWithMessage(condition, "");
    }

    public static void assertTrueWithMessage(boolean condition, Object message) {
    }

    public static void reportThrowable(Throwable throwable) {
    }
}
