/*
 * Removes characters that isUnsupportedChar rejects, chiefly surrogate pairs such as emoji. encode
 * cuts the string into pieces joined by ⅞ and wraps each flagged char and the one after it in a
 * Γ…Γ token of their UTF-8 bytes. decode then keeps only the pieces that do not start with Γ.
 * Strings with no flagged char come back unchanged.
 */
package com.dranonix.art.generator.utils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class EmojiStripper {
    private static boolean needsEncoding(String s) {
        for (int i = 0, length = s.length(); i < length; i += 1) {
            if (isUnsupportedChar(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }


    public static String encode(String rawString) {
        if (!needsEncoding(rawString)) {
            return rawString;
        }

        StringBuilder sb = null;
        String encodedHex = "";
        String unicode = "";
        for (int i = 0, length = rawString.length(); i < length; i += 1) {
            char c = rawString.charAt(i);
            if(sb == null){
               sb = new StringBuilder(rawString.length());
            }
            if (isUnsupportedChar(c)) {
                try {
                    // Takes the next char as the second half of a pair. A flagged char in the last
                    // position is taken alone.
                    String pair = (i + 1 < length)
                            ? String.valueOf(c) + String.valueOf(rawString.charAt(i + 1))
                            : String.valueOf(c);
                    encodedHex = Arrays.toString(pair.getBytes("UTF-8"));
                    encodedHex = encodedHex.substring(1, encodedHex.length() - 1);

                    unicode = String.format("Γ%sΓ", encodedHex);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Skips the char taken as the pair's second half, so it never becomes its own
                // piece.
                i += 1;
            } else {
                unicode = String.valueOf(c);
            }
            sb.append(unicode + "⅞");
        }

        if(sb == null){
            return "";
        }
        if(sb.length() == rawString.length()){
            return rawString;
        }
        // Drops the trailing ⅞. Example: a, a surrogate pair, b becomes a⅞Γ…Γ⅞b, which decode
        // reduces to ab.
        return decode(sb.toString().substring(0, sb.toString().length()-1));
    }

    public static String decode(String encodedString) {
        StringBuilder sb = new StringBuilder();
        for (String unicode : encodedString.split("⅞")) {
            // A piece that starts with Γ is a token and is dropped; all others are kept in order.
            if(!unicode.startsWith("Γ")){
                sb.append(unicode);
            }
        }
        return sb.toString();
    }

    private static boolean isUnsupportedChar(char c) {
        // Flags the surrogate halves 0xD800–0xDFFF, 0xFFFE, 0xFFFF and control chars other than
        // NUL, tab, LF and CR.
        return !(c == 0 ||
                c == 0x9 ||
                c == 0xA ||
                c == 0xD ||
                (c >= 0x20 && c <= 0xD7FF) ||
                (c >= 0xE000 && c <= 0xFFFD) ||
                (c >= 0x10000 && c <= 0x10FFFF));
    }

}
