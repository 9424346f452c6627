/*
 * Response body carrying only a success flag, which toString prints for logging.
 */
package com.dranonix.art.generator.http.request;

public class BindVipActionRes {
    public boolean success;

    @Override
    public String toString() {
        return "BindVipActionRes{" +
                "success=" + success +
                '}';
    }
}
