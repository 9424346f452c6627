/*
 * Holds one unbind flag from the server, which is false when the key is absent.
 */
package com.dranonix.art.generator.http.response;

public class UnbindPhoneVerifyResponse {

    public boolean unbind;
}
