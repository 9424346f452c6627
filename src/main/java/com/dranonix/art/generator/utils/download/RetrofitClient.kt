/*
 * Holds one Retrofit instance with a default OkHttp client and a Gson converter, and exposes
 * DownloadService. The base URL comes from ServerConfig.buildUrl("apk/"). An absolute @Url in
 * fetchFile replaces it, and a relative one resolves against it.
 */
package com.dranonix.art.generator.utils.download

import app.api.ServerConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private val httpClient = OkHttpClient.Builder()
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(ServerConfig.buildUrl("apk/"))
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val downloadService: DownloadService = retrofit.create(DownloadService::class.java)
}
