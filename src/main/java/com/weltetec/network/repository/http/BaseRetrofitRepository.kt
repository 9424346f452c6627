/*
 * Builds one Retrofit instance per repository on top of the provider's OkHttpClient, adding fixed
 * timeouts and interceptors. Subclasses add their own interceptors through configureClient and
 * must call initRetrofit, usually from init, before createService is used.
 */
package com.weltetec.network.repository.http

import android.util.Log
import app.error.ErrorCode
import app.error.NetworkException
import java.util.concurrent.TimeUnit
import app.init.AppBootstrap
import app.init.HttpClientProvider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import com.dranonix.art.generator.utils.NetworkUtil
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class BaseRetrofitRepository(
    private val host: String,
    private val okHttpClientProvider: HttpClientProvider
) {
    /**
     * Set only by initRetrofit; calling createService before that fails with an
     * uninitialized-property error.
     */
    private lateinit var mRetrofit: Retrofit

    private fun createOkHttpClient(): OkHttpClient {

        val client = okHttpClientProvider.getHttpClient()
        // newBuilder keeps the provider client's settings and shares its connection pool, while
        // the changes below apply only to this copy.
        return client.newBuilder().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            callTimeout(180, TimeUnit.SECONDS)
            // Interceptors run in the order they are added, so subclass interceptors run first,
            // then logging, then the connectivity check just before the request goes out.
            configureClient(this)
            addInterceptor(
                HttpLoggingInterceptor { message -> logMessage(message) }
            )
            addInterceptor(NetworkCheckInterceptor())
        }.build()
    }

    private fun logMessage(message: String) {
        Log.i("okhttp", "data:$message")
    }

    // Subclasses add their own interceptors here.
    protected open fun configureClient(builder: OkHttpClient.Builder) {
        throw NullPointerException()
    }


    fun <T> createService(apiService: Class<T>): T {
        return mRetrofit.create(apiService)
    }

    fun initRetrofit(){
        mRetrofit = Retrofit.Builder()
            .client(createOkHttpClient())
            .baseUrl(withTrailingSlash(host))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun withTrailingSlash(baseUrl: String): String {
        return if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
    }

    class NetworkCheckInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // When offline, the request fails with NetworkException before it reaches the network.
            val isNetworkAvailable = NetworkUtil.isConnected(AppBootstrap.context)
            if (isNetworkAvailable) {
                return chain.proceed(chain.request())
            } else {
                throw NetworkException(ErrorCode.NETWORD_ERROR)
            }
        }

    }
}
