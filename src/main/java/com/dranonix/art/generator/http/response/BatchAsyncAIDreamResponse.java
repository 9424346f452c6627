/*
 * Response listing the task handles created by a batch generation submit.
 */
package com.dranonix.art.generator.http.response;

import java.util.List;

public class BatchAsyncAIDreamResponse {
    public List<AsyncAIDreamResponse> taskInfos;
}
