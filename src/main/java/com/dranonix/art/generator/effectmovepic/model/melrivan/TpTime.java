package com.dranonix.art.generator.effectmovepic.model.melrivan;

/**
 * Timeline times, in microseconds.
 */
public final class TpTime {
    /** How long before an item's begin its renderer is prepared and its source sought. */
    public static final long PRE_SEEK_TIME = 1000000L;

    private TpTime() {
    }
}
