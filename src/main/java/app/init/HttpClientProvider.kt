/*
 * Declares one method through which callers obtain an OkHttpClient.
 */
package app.init

import okhttp3.OkHttpClient

interface HttpClientProvider {

	fun getHttpClient(): OkHttpClient
}
