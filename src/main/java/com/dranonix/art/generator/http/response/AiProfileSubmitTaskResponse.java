/*
 * Result of a task submission. It holds the card balance after submitting, as an
 * AiProfileQueryCardResponse, and a list of SubmitResult entries. Each entry pairs a position with
 * a success flag and a task id. Callers read them through getters, and the setters let Jackson
 * fill the private fields.
 */
package com.dranonix.art.generator.http.response;

import java.util.List;

public class AiProfileSubmitTaskResponse {
    private AiProfileQueryCardResponse procards;
    private List<SubmitResult> submitResults;

    /**
     * SubmitResult has only the implicit default constructor, so a missing taskId leaves it null
     * and a missing success leaves it false.
     */
    public static class SubmitResult {
        private int pos;
        private boolean success;
        private String taskId;

        public int getPos() {
            return pos;
        }

        public String getTaskId() {
            return taskId;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

    }

    public AiProfileQueryCardResponse getProcards() {
        return procards;
    }

    public List<SubmitResult> getSubmitResults() {
        return submitResults;
    }

    public void setProcards(AiProfileQueryCardResponse procards) {
        this.procards = procards;
    }

    public void setSubmitResults(List<SubmitResult> submitResults) {
        this.submitResults = submitResults;
    }
}
