/*
 * Supplies the server access token. getAccessToken returns the token cached in MMKV for the
 * configured API name. When none is cached, it encrypts the client credentials with the device id,
 * signs them, posts them through a SecretHttpRepository and decrypts the reply. A non-empty
 * fetched token is saved through SpCacheRepository, so later calls skip the network. Failures are
 * mapped to ApiException, and an HTTP error yields the fixed fallback token, which is not cached.
 */
package com.weltetec.network.repository

import android.os.Build
import android.text.TextUtils
import app.error.ErrorCode
import app.error.ApiException
import app.error.ErrorMapper
import app.init.HttpClientProvider
import com.weltetec.network.encrypt.ServerEncrypt
import com.weltetec.network.repository.http.SecretHttpRepository
import app.network2.HeaderConfig as ClientConfig
import app.network2.SecurityConfiguration as SecurityConfig
import org.json.JSONObject
import java.util.Locale

class TokenRepository(
    private val okHttpClientProvider: HttpClientProvider,
    private val serverEncrypt: ServerEncrypt,
    private val securityConfiguration: SecurityConfig,
    private val spCacheRepository: SpCacheRepository
) : BaseRepository() {

    companion object {
        /**
         * Returned in place of a server token when the token request fails with the HTTP error
         * code.
         */
        private const val DEFAULT_TOKEN = "ficti_u3Tgg#=Fbbd=60MRE88BQh88RwtHFVS5XxBqNH2E57sH5F#eMkJBI8X8Wgq=N2ML9XnkCGsbtious"
    }

    /**
     * 构建token请求的客户端配置。
     *
     * @param secretData 加密后的请求数据。
     * @param deviceId 设备 ID。
     * @return [ClientConfig] 实例。
     */
    private fun buildTokenRequest(secretData: String, deviceId: String): ClientConfig {
        val country = Locale.getDefault().country
        // The same timestamp is signed and also sent in the config, so the header matches the
        // signature.
        val timestamp = System.currentTimeMillis()
        val model = Build.MODEL
        val signature = serverEncrypt.sign(secretData, securityConfiguration.clientSecret, timestamp.toString())
        val appId = securityConfiguration.clientId
        val channel = securityConfiguration.clientVersion
        val versionCode = securityConfiguration.platform
        return ClientConfig(appId, channel, deviceId, null, country, timestamp, model, versionCode, signature)
    }


    /**
     * 获取服务器token(缓存读取)
     * @return String token
     */
    suspend fun getAccessToken(): String {
        val deviceId = spCacheRepository.getDeviceId()
        //先判断有没有缓存
        val accessToken = spCacheRepository.getAccessToken(securityConfiguration.apiName)
        if (!TextUtils.isEmpty(accessToken)) {
            //走缓存
            log("使用token缓存,token:$accessToken")
            return accessToken
        }
        log("token缓存为空,开始获取服务器token")
        var userToken = ""
        return try {
            log("开始加密token请求")
            val secretData = serverEncrypt.encrypt(
                securityConfiguration.clientId,
                securityConfiguration.clientSecret,
                securityConfiguration.apiKey, deviceId
            )
            log("token加密完成")
            val clientConfig = buildTokenRequest(secretData, deviceId)
            val secretRepository = SecretHttpRepository(
                okHttpClientProvider, securityConfiguration.tokenHost, securityConfiguration.secretVersion, clientConfig
            )
            log("开始发送token请求,host:${securityConfiguration.tokenHost}")
            // A failed BaseResponse throws ApiException here, which is handled by the catch block
            // below.
            val responseBody = requestResponse {
                secretRepository.apiService.getToken(secretData)
            }
            log("成功接收服务器结果")
            log("开始解密返回值")
            // The decrypted text must be a JSON object. A missing accessToken field gives an empty
            // string, which is returned but not cached.
            userToken = JSONObject(serverEncrypt.decrypt(responseBody, securityConfiguration.clientSecret, deviceId)).optString("accessToken")
            log("解密完成，成功获取token: $userToken")
            if (!TextUtils.isEmpty(userToken)) {
                //保存到缓存里去
                spCacheRepository.saveAccessToken(securityConfiguration.apiName, userToken)
            }
            log("使用token缓存,token:$userToken")
            userToken
        } catch (e: Exception) {
            if (e is ApiException) {
                log("请求Token异常:error: ${e.errMsg},code:${e.errCode}")
            } else {
                log("请求Token异常:error: ${e.message}")
            }
            log("异常类型：$e")
            // Every exception, including JSON and decryption errors, is mapped to ApiException
            // before the HTTP-error check.
            val apiException = ErrorMapper.toApiException(e)
            if (apiException.errCode == ErrorCode.HTTP_ERROR.code) {
                //服务器宕机了，返回兜底的token
                log("服务器宕机，使用默认token")
                return DEFAULT_TOKEN
            }
            // All other failures reach the caller as the mapped ApiException.
            throw apiException
        }
    }
}
