/*
 * Holds only the phone number; nothing here fills it.
 */
package com.dranonix.art.generator.http.request;

public class SendPhoneSMSRequest {
    public String phone;
}
