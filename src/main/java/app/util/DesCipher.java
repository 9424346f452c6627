/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS7 padding through the Bouncy Castle
 * provider, using a fixed key string and a fixed IV, and carries ciphertext as Base64 text without
 * line breaks. The public methods convert between text, UTF-8 bytes and Base64, while the private
 * helpers build a new key and cipher on each call.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DesCipher {

    /**
     * Returns null for null input, an empty string when Base64 decoding or decryption throws, and
     * otherwise the decrypted bytes read as UTF-8.
     */
    public static String decrypt(String message) {
        if (message == null)
            return null;
        byte[] arrayByte = null;
        try {
            // Flag 2 is Base64.NO_WRAP, matching the encoding used by encrypt.
            arrayByte = desDecrypt(Base64.decode(message.getBytes("utf-8"), 2), "DES_KEY_PLACEHOLDER".getBytes());
        } catch (Exception localException) {
        }
        if (arrayByte == null)
            return "";
        try {
            return new String(arrayByte, "utf-8");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
        }
        return null;
    }

    private static byte[] desDecrypt(byte[] data, byte[] key)
            throws Exception {
        // DESKeySpec reads the first 8 key bytes and throws when fewer are given.
        DESKeySpec desKeySpec = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec iv = new IvParameterSpec(new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08});

        // addProvider adds nothing when the provider is already installed, so calling it on every
        // operation registers Bouncy Castle only once.
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, securekey, iv);

        return cipher.doFinal(data);
    }

    /**
     * Returns null for null input; otherwise encrypts the UTF-8 bytes and Base64-encodes the
     * result with NO_WRAP.
     */
    public static String encrypt(String plain) {
        if (plain == null)
            return null;
        byte[] arrayByte = null;
        try {
            arrayByte = desEncrypt(plain.getBytes("utf-8"), "DES_KEY_PLACEHOLDER".getBytes("utf-8"));
        } catch (Exception localException) {
        }
        return Base64.encodeToString(arrayByte, 2);
    }

    private static byte[] desEncrypt(byte[] data, byte[] key)
            throws Exception {
        DESKeySpec desKeySpec = new DESKeySpec(key);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec iv = new IvParameterSpec(new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08});

        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);

        return cipher.doFinal(data);
    }

}
