/*
 * Converts between bytes and standard Base64 text. It uses java.util.Base64 on API 26 and later
 * and android.util.Base64 below that. Input text is turned into UTF-8 bytes before decoding.
 */
package util.encoding;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Util {

    public static byte[] decodeBase64(String encode){
        byte[] decodeBytes = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.Decoder decoder = Base64.getDecoder();
            // The JDK basic decoder throws IllegalArgumentException on any character outside the
            // Base64 alphabet, line breaks included.
            decodeBytes = decoder.decode(encode.getBytes(StandardCharsets.UTF_8));
        }else {
            decodeBytes = android.util.Base64.decode(encode.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT);
        }
        return decodeBytes ;
    }

    public static String encodeBase64(byte[] bytes){
        String encodeStr = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.Encoder encoder = Base64.getEncoder();
            encodeStr = encoder.encodeToString(bytes);
        }else {
            // NO_WRAP keeps the output on one line, as the JDK basic encoder does, so both
            // branches give the same text. For example, three bytes become four characters.
            encodeStr = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
        }
        return encodeStr ;
    }

}
