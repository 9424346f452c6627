/*
 * Holds a disable code, its disableExpire value, a remaining count and a threshold flag. All four
 * are primitives, so missing keys read as 0 or false.
 */
package com.dranonix.art.generator.http.response;

public class QueryIllegalStateResponse {

    public int disable;
    public long disableExpire;
    public int remainingTimes;
    public boolean reachThreshold;

    @Override
    public String toString() {
        return "QueryIllegalStateResponse{" +
                "disable=" + disable +
                ", disableExpire=" + disableExpire +
                ", remainingTimes=" + remainingTimes +
                ", reachThreshold=" + reachThreshold +
                '}';
    }
}
