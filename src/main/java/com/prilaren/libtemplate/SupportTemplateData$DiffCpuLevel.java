/*
 * Holds three string lists grouped as high, middle and low, which are set only through setters;
 * code in the same package reads the package-private fields directly.
 */
package com.prilaren.libtemplate;

import java.util.List;

class SupportTemplateData$DiffCpuLevel {
    List<String> high;
    List<String> low;
    List<String> middle;

    public void setHigh(List<String> high) {
        this.high = high;
    }

    public void setLow(List<String> low) {
        this.low = low;
    }

    public void setMiddle(List<String> middle) {
        this.middle = middle;
    }

    /**
     * The private constructor stops construction from other classes, but reflective creators can
     * still call it.
     */
    private SupportTemplateData$DiffCpuLevel() {}
}
