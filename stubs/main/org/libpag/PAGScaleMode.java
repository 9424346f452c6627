package org.libpag;

/** Stand-in for libpag's PAGScaleMode (com.tencent.tav:libpag, not loadable on the JVM). */
public class PAGScaleMode {
    public static final int None = 0;
    public static final int Stretch = 1;
    public static final int LetterBox = 2;
}
