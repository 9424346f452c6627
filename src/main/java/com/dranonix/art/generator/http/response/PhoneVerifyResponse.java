/*
 * Holds the result of a phone check: the mobile number and a verify flag, plus three negative
 * error code values kept as statics.
 */
package com.dranonix.art.generator.http.response;

public class PhoneVerifyResponse {
    public static int CODE_ERROR = -1005;
    public static int CODE_PAS_DUE = -1004;
    public static int CODE_SEND_SMS_OFTEN = -1003;

    public String mobile;
    public boolean verify;
}
