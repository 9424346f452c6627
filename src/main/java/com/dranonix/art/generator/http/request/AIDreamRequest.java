/*
 * Request bean for an image-from-prompt call, with preset defaults for iter, pf and the locale
 * string.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.App;

import java.util.Locale;

public class AIDreamRequest {

    public String uuid;
    public int iter = 1;
    public int pf = 2;
    public String prompt;
    public int vt;
    /**
     * Built from the app language and the device country when the request is created, for example
     * "en" and "US" give "en_US".
     */
    public String locale = App.getLanguage() + "_" + Locale.getDefault().getCountry();
}
