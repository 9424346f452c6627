/*
 * Converts between byte arrays and hex text; hexToBytes logs through SecurityLogger and returns an
 * empty array instead of throwing on input it cannot parse.
 */
package codec;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public final class HexUtil {

    /**
     * Masking with 0xff keeps negative bytes positive, so -1 gives "ff", and a single digit is
     * padded, so 10 gives "0a"; output is lowercase and null or empty input gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Reads the string in pairs; "1f" becomes "1F", then 1<<4 ^ 15 = 31. An odd trailing character
     * is ignored, so "ABC" yields one byte, and any non-hex character makes Byte.decode throw
     * NumberFormatException, giving an empty array.
     */
    public static byte[] hexToBytes(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return new byte[0];
        }

        String upperCaseHex;
        try {
            upperCaseHex = hex.toUpperCase(Locale.ENGLISH);
        } catch (Throwable e) {
            SecurityLogger.logError("HexUtil", "hex string toUpperCase exception : " + e.getMessage());
            return new byte[0];
        }
        int length = upperCaseHex.length() / 2;
        byte[] bytes = new byte[length];
        try {
            byte[] byteArray = upperCaseHex.getBytes("UTF-8");
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                bytes[i] = (byte) ((toByte(new String(new byte[]{byteArray[pos]}, "UTF-8")) << 4) ^ toByte(new String(new byte[]{byteArray[pos + 1]}, "UTF-8")));
            }
        } catch (UnsupportedEncodingException | NumberFormatException e) {
            SecurityLogger.logError("HexUtil", "hex string 2 byte array exception : " + e.getMessage());
            return new byte[0];
        }
        return bytes;
    }

    /**
     * With the "0x" prefix, Byte.decode parses a single hex digit into 0..15.
     */
    private static byte toByte(String word) {
        return Byte.decode("0x" + word).byteValue();
    }
}
