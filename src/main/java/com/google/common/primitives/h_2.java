package com.google.common.primitives;

import com.google.common.base.Preconditions;

public final class h_2 {
    // Reads the byte as an unsigned value in 0..255
    public static int b(byte value) {
        return value & 0xFF;
    }

    // Narrows to a byte, rejecting values outside 0..255
    public static byte a(long value) {
        // Shifting right by 8 leaves zero only for 0..255, so negatives and 256 or more fail the
        // check.
        Preconditions.checkArgument(((value >> 8) == 0), "out of range: %s", value);
        return (byte) value;
    }
}
