/*
 * Describes an API failure by code, message, optional tag and optional cause.
 */
package app.error

open class ApiException : Exception {
    var errCode: Int
    var errMsg: String
    var errSerN: String? = null

    constructor(error: ErrorCode,e: Throwable ? =null):super(e) {
        this.errCode = error.code
        this.errMsg = error.errMsg
    }

    constructor(code: Int, msg: String,errSerN:String ? =null, e: Throwable ? =null):super(e) {
        this.errCode = code
        this.errMsg = msg
        this.errSerN=errSerN
    }

    /**
     * Checks only the tag; exceptions built from an ErrorCode have none, so this returns false.
     */
    fun isAuthError():Boolean {
        return errSerN == "auth"
    }
}
