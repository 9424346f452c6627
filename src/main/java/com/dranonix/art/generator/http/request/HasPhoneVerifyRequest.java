/*
 * Holds only the user id; nothing here fills it, so the caller must set uid.
 */
package com.dranonix.art.generator.http.request;

public class HasPhoneVerifyRequest {
    public String uid;
}
