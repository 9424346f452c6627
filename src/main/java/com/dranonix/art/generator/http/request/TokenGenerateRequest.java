/*
 * Token request that starts with appid textart and switches to the pix2pix id when built with
 * true; authKey stays null until setAuthKey is called.
 */
package com.dranonix.art.generator.http.request;

import java.util.Locale;
import java.util.UUID;

public class TokenGenerateRequest{

    public String appid = "textart";
    public String authKey;

    /**
     * Used in place of textart when the constructor gets isPix true.
     */
    public static final String appid_pix2pix = "pixel2pixel";

    public TokenGenerateRequest() {
    }


    /**
     * Uses the first 12 characters of a random UUID, then a fixed middle, then now;
     * Locale.getDefault affects only how the number is formatted.
     */
    public void setAuthKey(long now) {
        String loginid = UUID.randomUUID().toString().substring(0,12);
        authKey = String.format(Locale.getDefault(),  "%s_AUTH_KEY_SECRET_PLACEHOLDER_%d", loginid, now);
    }


    /**
     * super() here is Object's constructor; the field initializer has already set appid to
     * textart, and only true replaces it.
     */
    public TokenGenerateRequest(boolean isPix) {
        super();
        if (isPix) {
            appid = appid_pix2pix;
        }
    }

}
