/*
 * A Retrofit GET that takes the full URL on each call; @Streaming lets the body be read as a
 * stream.
 */
package com.dranonix.art.generator.utils.download

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {
    @GET
    @Streaming
    suspend fun fetchFile(@Url fileUrl: String): Response<ResponseBody>
}
