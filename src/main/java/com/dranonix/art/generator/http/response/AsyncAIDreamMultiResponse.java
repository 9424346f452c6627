/*
 * Groups several asynchronous generation task handles under one group id.
 */
package com.dranonix.art.generator.http.response;

import java.util.List;

public class AsyncAIDreamMultiResponse {
    public String groupId;
    public List<AsyncAIDreamResponse> taskInfos;
}
