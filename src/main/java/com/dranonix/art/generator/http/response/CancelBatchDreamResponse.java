/*
 * Response of a batch cancel, reporting for each task id whether its cancel succeeded.
 */
package com.dranonix.art.generator.http.response;

import java.util.List;

public class CancelBatchDreamResponse {

    public List<CancelResult> cancelResults;

    public static class CancelResult {
        public String taskId;
        public boolean cancelSuccess;
    }
}
