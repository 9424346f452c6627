/*
 * Reports one outcome: an ApiError on failure or a string result on success.
 */
package app.callback2

import app.error2.ApiError

/**
 * 只需要返回一个结果, 或者只需要成功
 */
interface ResultCallback {

    fun onError(error: ApiError)

    fun onSuccess(result:String)
}
