/*
 * Turns any Throwable into a new ApiException that keeps the original as cause; ApiExceptions keep
 * code, message and tag, NetworkException maps to NETWORD_ERROR, and all else to HTTP_ERROR.
 */
package app.error

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

object ErrorMapper {
    fun toApiException(e: Throwable): ApiException {
        // A NetworkException's own errCode is dropped in favour of NETWORD_ERROR.
        return when (e) {
            is ApiException ->  ApiException(e.errCode,e.errMsg,e.errSerN,e)
            is NetworkException -> ApiException(ErrorCode.NETWORD_ERROR, e)
            is HttpException -> ApiException(ErrorCode.HTTP_ERROR, e)
            is SocketTimeoutException -> ApiException(ErrorCode.HTTP_ERROR, e)
            is ConnectException -> ApiException(ErrorCode.HTTP_ERROR, e)
            else -> ApiException(ErrorCode.HTTP_ERROR, e)
        }
    }
}
