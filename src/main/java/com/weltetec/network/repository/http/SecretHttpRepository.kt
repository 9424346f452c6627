/*
 * Retrofit repository for SecretApiService whose client adds secret-version, header and retry
 * interceptors ahead of the base logging and connectivity interceptors.
 */
package com.weltetec.network.repository.http

import app.init.HttpClientProvider
import kc.SecretApiService
import app.network2.HeaderConfig as ClientConfig
import okhttp3.OkHttpClient
import network.HeaderInterceptor
import network.RetryInterceptor
import network.SecretVersionInterceptor

class SecretHttpRepository(
    okHttpClientProvider: HttpClientProvider,
    host: String,
    private val secretVersion: Int,
    private val config: ClientConfig,
) : BaseRetrofitRepository(host, okHttpClientProvider) {

    init {
        initRetrofit()
    }

    /**
     * The interceptors are added in this order, so each request passes through the version, header
     * and retry interceptors in turn before the base ones.
     */
    override fun configureClient(builder: OkHttpClient.Builder) {
        builder.addInterceptor(SecretVersionInterceptor(secretVersion))
            .addInterceptor(HeaderInterceptor(config))
            .addInterceptor(RetryInterceptor(3))
    }

    val apiService by lazy { createService(SecretApiService::class.java) }
}
