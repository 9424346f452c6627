package org.libpag;

/** Stand-in for libpag's PAGText (com.tencent.tav:libpag): the text of one text layer. */
public class PAGText {
    public String text;
}
