/*
 * Keeps the device id and the access tokens for each API in the default MMKV store, under fixed
 * key prefixes plus the API name.
 */
package com.weltetec.network.repository

import android.text.TextUtils
import com.tencent.mmkv.MMKV
import java.util.UUID

class SpCacheRepository {

    private val mmkv = MMKV.defaultMMKV()

    fun clearAccessToken(apiName: String) {
        // An empty value counts as no token, so the next TokenRepository.getAccessToken call
        // fetches a new one.
        mmkv.encode("KEY_ACCESS_TOKEN_CACHE_$apiName", "")
    }


    /**
     * 获取缓存的设备id，存在sp中，也是服务器用到的唯一的设备id，该值只和sp绑定
     * @return String 设备id
     */
    fun getDeviceId(): String {
        var deviceId = mmkv.decodeString("KEY_DEVICE_CACHE")
        // The id is generated once and then saved, so it stays the same until the MMKV data is
        // cleared.
        if (TextUtils.isEmpty(deviceId)){
            //通过uuid来确定唯一设备id
            deviceId = UUID.randomUUID().toString()
            mmkv.encode("KEY_DEVICE_CACHE", deviceId)
        }
        return deviceId
    }

    /**
     * 获取缓存的accessToken
     * @return String accessToken
     */
    fun getAccessToken(apiName: String): String {
        return mmkv.decodeString("KEY_ACCESS_TOKEN_CACHE_$apiName") ?: ""
    }

    fun saveAccessToken(apiName: String, accessToken: String?) {
        mmkv.encode("KEY_ACCESS_TOKEN_CACHE_$apiName", accessToken)
    }

}
