/*
 * Holds several AsyncAIDreamComfyUIRequest tasks, starting from an empty list, plus shared scene
 * ids.
 */
package com.dranonix.art.generator.http.request;

import java.util.ArrayList;
import java.util.List;

public class BatchComfyUIRequest {

    public List<AsyncAIDreamComfyUIRequest> taskRequests = new ArrayList<>();

    public Integer[] sceneIdList;
}
