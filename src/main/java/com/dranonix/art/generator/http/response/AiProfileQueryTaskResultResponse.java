/*
 * Maps keys to per-task results, each holding a message, a code, a success flag and a list of data
 * strings.
 */
package com.dranonix.art.generator.http.response;

import java.util.List;
import java.util.Map;

public class AiProfileQueryTaskResultResponse {
    public Map<String, TaskResult> results;

    static public class TaskResult {
        public String msg;
        public int resultCode;
        public boolean success;

        public List<String> data;

        /**
         * Success here means resultCode equals 100; the separate success field is not consulted.
         */
        public boolean isSuccessful() {
            return resultCode == 100;
        }
    }
}
