/*
 * Classifies an error code, together with a service tag, as a credential, network or timestamp
 * failure; every check first requires the tag to equal "auth", so any other tag, including null,
 * gives false.
 */
package app.error2

import app.error.ErrorCode
import kotlin.jvm.JvmStatic as Bridge

class ApiError(
    val code: Int,
    val errMsg: String,
    private val errSerN:String?) {

    companion object {
       private fun isAuth(errSerN: String?): Boolean {
            return errSerN == "auth"
        }

        /**
         * Exposed as a static method to Java callers through the JvmStatic alias; true only when
         * the code matches one of the seven credential-related codes listed.
         */
        @Bridge
        fun isInvalidCredential(errorCode: Int,errSerN:String?): Boolean {
            return  isAuth(errSerN)&&
                (errorCode == ErrorCode.INVALID_CLIENTID.code ||
                    errorCode == ErrorCode.INVALID_CLIENT_SECRET.code ||
                    errorCode == ErrorCode.INVALID_APIKEY.code ||
                    errorCode == ErrorCode.INVALID_SIGNATURE.code ||
                        errorCode == ErrorCode.ERROR_CLIENT_SECRET.code||
                    errorCode == ErrorCode.UNAUTHORIZED_ACCESS.code ||
                    errorCode == ErrorCode.ILLEGAL_STATUS.code)
        }

        @Bridge
        fun isNetworkError(errorCode: Int,errSerN:String?): Boolean {
            return isAuth(errSerN) &&errorCode == ErrorCode.NETWORD_ERROR.code
        }

        @Bridge
        fun isTimestampError(errorCode: Int,errSerN:String?): Boolean {

            return  isAuth(errSerN) &&
                errorCode == ErrorCode.TIMESTAPE_ERROR.code
        }


    }

}
