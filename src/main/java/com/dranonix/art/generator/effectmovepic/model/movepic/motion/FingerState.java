/*
 * Int constants naming finger states, grouped in an annotation kept only in source.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FingerState {
    int Single = 0;
    int Double = 1;
    int DoubleOnce = 2;
}
