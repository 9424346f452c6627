/*
 * An IOException that carries an ErrorCode's code and message with an optional cause.
 */
package app.error

import java.io.IOException

class NetworkException : IOException {
    var errCode: Int
    var errMsg: String
    constructor(error: ErrorCode,e: Throwable ? =null):super(e) {
        this.errCode = error.code
        this.errMsg = error.errMsg
    }
}
