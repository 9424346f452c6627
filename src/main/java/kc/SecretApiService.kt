package kc

import com.weltetec.network.response.BaseResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** TokenRepository's call to the token host: the sealed token request in, the sealed token out. */
interface SecretApiService {

    @FormUrlEncoded
    @POST("token")
    suspend fun getToken(@Field("data") secretData: String): BaseResponse
}
