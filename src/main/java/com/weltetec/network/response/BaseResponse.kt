/*
 * Wraps a server reply; any resultCode other than the default 100 counts as failed.
 */
package com.weltetec.network.response

data class BaseResponse(
    val data: String,
    val resultCode: Int = 100,
    val msg: String = "",
    val serN: String? = null
) {
    fun isFailed() = resultCode != 100
}
