/*
 * Holds a task's progress as stage, pos and sec. TASK_FINISHED (-1) and TASK_PROCESSING (1) name
 * two stage values.
 */
package com.dranonix.art.generator.http.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class QueryDreamStateResponse {

    @JsonIgnore
    public static final int TASK_FINISHED = -1;
    @JsonIgnore
    public static final int TASK_PROCESSING = 1;

    /**
     * Because this is a primitive int, a missing "stage" key deserializes to 0, which matches
     * neither constant.
     */
    public int stage;
    public int pos;
    public int sec;

    @Override
    public String toString() {
        return "QueryDreamStateResponse{" +
                "stage=" + stage +
                ", pos=" + pos +
                ", sec=" + sec +
                '}';
    }
}
