package com.weltetec.network.encrypt

import android.util.Base64
import app.error.ApiException
import app.error.ErrorCode
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The payload cipher of the API protocol (ServerTaskRepository, TokenRepository): bodies, header
 * values and answers are AES-256-CBC under the SHA-256 of "secret:id" (the app secret and the
 * client's device or client id), a fresh 16-byte IV in front of the ciphertext, Base64 without line
 * breaks for transport. A request is signed with the hex HMAC-SHA256 of its data and timestamp.
 */
class ServerEncrypt {

    private val random = SecureRandom()

    fun sign(data: String?, secret: String?, timestamp: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec((secret ?: "").toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val digest = mac.doFinal(((data ?: "") + timestamp).toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** The token request: who asks (client id and api key) from which device, sealed for the auth host. */
    fun encrypt(clientId: String, secret: String, apiKey: String, deviceId: String): String {
        val request = JSONObject()
            .put("clientId", clientId)
            .put("apiKey", apiKey)
            .put("deviceId", deviceId)
            .put("timestamp", System.currentTimeMillis())
        return encrypt(request.toString(), secret, deviceId)
    }

    fun encrypt(data: String?, secret: String?, id: String?): String {
        try {
            val iv = ByteArray(16).also { random.nextBytes(it) }
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key(secret, id), IvParameterSpec(iv))
            val sealed = cipher.doFinal((data ?: "").toByteArray(Charsets.UTF_8))
            return Base64.encodeToString(iv + sealed, Base64.NO_WRAP)
        } catch (e: Exception) {
            throw ApiException(ErrorCode.ENCRYPT_ERROR, e)
        }
    }

    fun encryptData(data: String, secret: String?, id: String?): String = encrypt(data, secret, id)

    /** Null or empty in, the same out; an answer that doesn't open under this key is a DECRYPT_ERROR. */
    fun decrypt(data: String?, secret: String?, id: String?): String? {
        if (data.isNullOrEmpty()) return data
        try {
            val bytes = Base64.decode(data, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key(secret, id), IvParameterSpec(bytes, 0, 16))
            return String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)
        } catch (e: Exception) {
            throw ApiException(ErrorCode.DECRYPT_ERROR, e)
        }
    }

    private fun key(secret: String?, id: String?): SecretKeySpec {
        val digest = MessageDigest.getInstance("SHA-256").digest("${secret ?: ""}:${id ?: ""}".toByteArray(Charsets.UTF_8))
        return SecretKeySpec(digest, "AES")
    }
}
