package kc

import com.weltetec.network.response.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/**
 * ServerTaskRepository's calls, each to a full address (host + path): a POST with the sealed
 * payload as its body, a GET, and uploads of one "file" or several "files" parts beside the sealed
 * "data" part. Every answer is the BaseResponse envelope.
 */
interface ApiService {

    @POST
    suspend fun post(@Url url: String, @Body data: RequestBody): BaseResponse

    @GET
    suspend fun get(@Url url: String): BaseResponse

    @Multipart
    @POST
    suspend fun uploadFile(@Url url: String, @Part file: MultipartBody.Part, @Part("data") data: RequestBody): BaseResponse

    @Multipart
    @POST
    suspend fun uploadFiles(@Url url: String, @Part files: List<MultipartBody.Part>, @Part("data") data: RequestBody): BaseResponse
}
