/*
 * Holds two flags for the free and VIP channels. Both are primitive booleans, so they default to
 * false when the JSON omits them.
 */
package com.dranonix.art.generator.http.response;

/**
 * 服务器状态
 */
public class QueryServerStateResponse {

    public boolean freeChannelDisabled;
    public boolean vipChannelDisabled;

    @Override
    public String toString() {
        return "QueryServerStateResponse{" +
                "freeChannelDisabled=" + freeChannelDisabled +
                ", vipChannelDisabled=" + vipChannelDisabled +
                '}';
    }
}
