package crypto;

/**
 * Stand-in for the decryptor of the secrets the code keeps encrypted (the Baidu censor client
 * credentials). No decoder is written here: every value decrypts to an empty text, so the censor
 * service's token request is refused and its callers take their error path.
 */
public class CryptoUtils {

    public static String decrypt(String cipherBase64, String key) {
        return "";
    }
}
