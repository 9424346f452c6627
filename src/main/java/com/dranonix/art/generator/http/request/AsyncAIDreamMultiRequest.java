/*
 * Groups several AsyncAIDreamRequest tasks, starting from an empty list, under shared scene ids
 * and a group id that starts empty.
 */
package com.dranonix.art.generator.http.request;

import java.util.ArrayList;
import java.util.List;

public class AsyncAIDreamMultiRequest {

    public List<AsyncAIDreamRequest> taskRequests = new ArrayList<>();

    public Integer[] sceneIdList;

    public String groupId = "";
}
