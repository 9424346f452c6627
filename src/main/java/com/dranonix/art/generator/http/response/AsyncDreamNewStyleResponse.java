/*
 * List of submit results for new-style generation tasks, each convertible to the common
 * AsyncAIDreamResponse handle.
 */
package com.dranonix.art.generator.http.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class AsyncDreamNewStyleResponse {


    public List<SubmitResult> submitResults;

    public static class SubmitResult{

        public String taskId;

        public int pos;

        public int sec;

        public long seed;

        /**
         * Copies all four values into a new handle, with taskId becoming key. Jackson is told to
         * skip the method.
         */
        @JsonIgnore
        public AsyncAIDreamResponse translateAsyncAIDreamResponse(){
            AsyncAIDreamResponse response = new AsyncAIDreamResponse();
            response.key = this.taskId;
            response.pos = this.pos;
            response.sec = this.sec;
            response.seed = this.seed;
            return response;
        }
    }
}
