/*
 * Holds one success flag for the SMS send call, which is false when the key is absent.
 */
package com.dranonix.art.generator.http.response;

public class SendPhoneSMSResponse {

    public boolean success;
}
