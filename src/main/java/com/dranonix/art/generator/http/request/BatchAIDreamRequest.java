/*
 * Holds several AsyncAIDreamRequest tasks, starting from an empty list, with shared scene ids.
 */
package com.dranonix.art.generator.http.request;

import java.util.ArrayList;
import java.util.List;

public class BatchAIDreamRequest {

    public List<AsyncAIDreamRequest> taskRequests = new ArrayList<>();

    public Integer[] sceneIdList;
}
