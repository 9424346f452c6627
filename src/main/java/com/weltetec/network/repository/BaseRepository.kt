/*
 * Base for repositories: requestResponse runs a network call on the IO dispatcher and unwraps its
 * BaseResponse into the data string or an ApiException.
 */
package com.weltetec.network.repository

import app.error.ApiException
import com.weltetec.network.response.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseRepository{
    
    // 日志输出已关闭，消息直接丢弃
    fun log(message: String) {
    }

    suspend fun requestResponse(requestCall: suspend () -> BaseResponse?): String? {
        val result = withContext(Dispatchers.IO) {
            requestCall()
        }
        // A null response yields null rather than an error.
        return when {
            result == null -> null
            result.isFailed() -> throw ApiException(result.resultCode, result.msg, result.serN)
            else -> result.data
        }
    }

}
