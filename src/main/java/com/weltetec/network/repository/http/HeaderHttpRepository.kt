/*
 * Retrofit repository for ApiService that adds a HeaderInterceptor, built from the config and the
 * optional header map, ahead of the base interceptors.
 */
package com.weltetec.network.repository.http

import app.init.HttpClientProvider
import kc.ApiService
import app.network2.HeaderConfig as ClientConfig
import okhttp3.OkHttpClient
import network.HeaderInterceptor

class HeaderHttpRepository(
    okHttpClientProvider: HttpClientProvider,
    host: String,
    private val config: ClientConfig,
    private val headerMap: Map<String, String>?
) : BaseRetrofitRepository(host, okHttpClientProvider) {

    /**
     * config and headerMap are assigned before this block runs, so configureClient can read them
     * during initRetrofit.
     */
    init {
        initRetrofit()
    }

    override fun configureClient(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor(config, headerMap))
    }

    val apiService by lazy { createService(ApiService::class.java) }

}
