/*
 * Base response holding a result code, a message and a string payload.
 */
package com.dranonix.art.generator.bean.procard

import com.fasterxml.jackson.annotation.JsonIgnore

open class BasicResponse {
    var resultCode: Int = 0
    var msg: String = ""
    var data: String = ""

    /**
     * Success means the result code is exactly 100, and JsonIgnore keeps Jackson from serializing
     * this derived value.
     */
    @get:JsonIgnore
    val isSuccess: Boolean
        get() = resultCode == 100
}
