/*
 * Holds one long timestamp from the server, which is 0 if the JSON lacks it.
 */
package com.dranonix.art.generator.http.response;

public class ServerTimeResponse {
    public long timestamp;
}
