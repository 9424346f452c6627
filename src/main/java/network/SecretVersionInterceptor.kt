/*
 * Appends the given secret version as an SEV header to each request, next to any SEV value already
 * present, and passes it on.
 */
package network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class SecretVersionInterceptor(private val secretVersion: Int) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        builder.addHeader("SEV", secretVersion.toString())
        return chain.proceed(builder.build())
    }
}
