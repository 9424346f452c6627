/*
 * Lists the error categories, each pairing a numeric code with a Chinese message; the companion
 * decides which raw codes mean the client itself was rejected.
 */
package app.error

enum class ErrorCode(
    val code: Int,
    val errMsg: String
) {
    /**
     * Of the codes 1001 to 1003, ErrorMapper assigns only NETWORD_ERROR and HTTP_ERROR.
     */
    NORMAL_ERROR(1001, "其他不需要特殊处理异常"),//普通错误
    NETWORD_ERROR(1002, "网络异常，请尝试刷新"),//网络错误
    HTTP_ERROR(1003, "服务器访问异常，当做宕机处理"),//HTTP错误
    SERVER_ERROR(-101, "服务器出错"),//服务器错误
    ILLEGAL_PARAMTER_ERROR(-102, "非法参数"),//非法参数
    ILLEGAL_STATUS(503, "非法身份"),
    ENCRYPT_ERROR(504, "加密失败，服务异常"),
    UNAUTHORIZED_ACCESS(-10000,"非法访问"),
    INVALID_CLIENTID(-10001,"clientId无效"),
    INVALID_CLIENT_SECRET(-10002,"clientSecret 已不可用"),
    INVALID_APIKEY(-10003,"apikey错误"),
    /**
     * Repeated requests, bad signatures, bad timestamps, expired tokens and decrypt errors are not
     * counted by isAuthFailure.
     */
    REPAET_REQUEST(-10004,"重复请求，已拒绝"),
    INVALID_SIGNATURE(-10005,"请求签名不匹配"),
    TIMESTAPE_ERROR(-10006,"时间戳无效"),
    INVALID_TOKEN(-10007,"token无效"),
    TOKE_EXPIRED(-10008,"token过期"),
    DECRYPT_ERROR(-10009,"解密发生错误"),
    ERROR_CLIENT_SECRET(-10010,"clientSecret 错误"),
    FLCTIOUS_TOKEN(-10011,"fictitious token"),
    /**
     * The ban codes lie outside the negative range but still count as auth failures.
     */
    IP_TEMPORARY_BAN(1800001,"临时封禁"),
    IP_PERMANENT_BAN(1800002,"永久封禁");





    companion object {
        // True for codes that reject the client's identity, credentials or IP
        fun isAuthFailure(errorCode: Int): Boolean {
            // Compares the raw Int, so a code not in this enum gives false; for example -10007
            // (INVALID_TOKEN) gives true while -10008 (TOKE_EXPIRED) gives false.
            return errorCode == ErrorCode.ILLEGAL_STATUS.code ||
                    errorCode == ErrorCode.UNAUTHORIZED_ACCESS.code ||
                    errorCode == ErrorCode.INVALID_CLIENTID.code ||
                    errorCode == ErrorCode.INVALID_CLIENT_SECRET.code ||
                    errorCode == ErrorCode.INVALID_APIKEY.code ||
                    errorCode == ErrorCode.INVALID_TOKEN.code ||
                    errorCode == ErrorCode.ERROR_CLIENT_SECRET.code ||
                    errorCode == ErrorCode.FLCTIOUS_TOKEN.code ||
                    errorCode == ErrorCode.IP_TEMPORARY_BAN.code ||
                    errorCode == ErrorCode.IP_PERMANENT_BAN.code
        }
    }


}
