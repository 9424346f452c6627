package api

import com.dranonix.art.generator.http.ResponseBase

/** A server result code kept with the request it answered (e.g. the old-version compensation). */
data class ErrCodeMessage(var errCode: Int = 0) {
    companion object {
        /** The code of a successful request (ResponseBase.SUCCESS). */
        @JvmStatic
        fun successCode(): Int = ResponseBase.SUCCESS.resultCode
    }
}
