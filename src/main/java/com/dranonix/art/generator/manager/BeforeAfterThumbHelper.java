/*
 * Builds the server URL of a before/after comparison thumbnail from its file name.
 */
package com.dranonix.art.generator.manager;

import app.api.ServerConfig;

import java.io.File;

public class BeforeAfterThumbHelper {
    private static final BeforeAfterThumbHelper instance = new BeforeAfterThumbHelper();

    public static String getThumbPath(String url) {
        url = "BeforeAfterCompare" + File.separator +
                "thumb" + File.separator + url;
        // The check looks anywhere in the path, so "a" becomes "BeforeAfterCompare/thumb/a.webp".
        if (!url.contains(".webp")) {
            url += ".webp";
        }
        return ServerConfig.getApiUrl(url);
    }
}
