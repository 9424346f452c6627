/*
 * Carries one server flag, forceClose, which is false when the JSON omits it.
 */
package com.dranonix.art.generator.http.response;

public class Pix2PixForceCloseResponse {

    public boolean forceClose;
}
