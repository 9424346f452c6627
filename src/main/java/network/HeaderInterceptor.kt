/*
 * Adds a fixed set of client headers, read from the config on every request, then any extra
 * headers from the optional map, and sends the rebuilt request on down the chain.
 */
package network

import app.network2.HeaderConfig as ClientConfig
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

open class HeaderInterceptor(
    private val config: ClientConfig,
    private val headers: Map<String, String>? = null
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        // addHeader appends rather than replaces, so a name the request already carries is sent
        // twice; a null config value is sent as the text "null".
        builder.addHeader("CLIENTID", "${config.clientId}")
        builder.addHeader("CLIENTVERSION", "${config.clientVersion}")
        builder.addHeader("DEVICEID", "${config.deviceId}")
        builder.addHeader("ACCESSTOKEN", "${config.accessToken}")
        builder.addHeader("LOCALE", "${config.locale}")
        builder.addHeader("TIMESTAMP", "${config.timestamp}")
        builder.addHeader("DEVICEMODEL", "${config.deviceModel}")
        builder.addHeader("PLATFORM", "${config.platform}")
        builder.addHeader("SIGNATURE", "${config.signature}")
        // Extra headers go last, and a key matching a fixed header adds a second value instead of
        // overriding it.
        headers?.let { map ->
            for ((key, value) in map) {
                builder.addHeader(key, value)
            }
        }
        return chain.proceed(builder.build())
    }
}
