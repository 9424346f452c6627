/*
 * Single-flag response, where hasVerify is false when the field is absent.
 */
package com.dranonix.art.generator.http.response;

public class HasPhoneVerifyResponse {

    /**
     * 是否绑定过手机号
     */
    public boolean hasVerify;
}
