/*
 * Holds state, pos and sec as boxed Integers, so an absent key stays null instead of 0, and
 * toString prints "null" for it.
 */
package com.dranonix.art.generator.http.response;

public class QueryEnhanceStageResponse {

    public Integer state;
    public Integer pos;
    public Integer sec;

    @Override
    public String toString() {
        return "QueryEnhanceStageResponse{" +
                "state=" + state +
                ", pos=" + pos +
                ", sec=" + sec +
                '}';
    }
}
